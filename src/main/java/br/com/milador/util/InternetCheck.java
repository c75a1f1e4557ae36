package br.com.milador.util;

import android.os.AsyncTask;

import java.net.InetAddress;

/**
 * Checks off the main thread whether the internet answers, by the same name lookup as
 * Util.hasInternet, and hands the answer to the consumer on the main thread. The check starts as
 * soon as the object is created.
 */
public class InternetCheck extends AsyncTask<Void, Void, Boolean> {

    public interface Consumer {
        void accept(Boolean internet);
    }

    private Consumer consumer;

    public InternetCheck(Consumer consumer) {
        this.consumer = consumer;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            InetAddress.getByName("www.google.com");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean internet) {
        consumer.accept(internet);
    }
}
