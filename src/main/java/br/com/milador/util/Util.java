/*
 * Static helpers for the app's network data. They cover a connectivity probe, two Volley GET
 * requests whose JSON responses are parsed here, a blocking page scrape that extracts a player
 * URL, and a check for whether RadioService is running. Parsed results go to the GlobalValues
 * singleton (the weekly program list and the player URL) instead of being returned. hasInternet
 * and requestUrlPlayer relax StrictMode and do blocking network I/O on the calling thread. The two
 * request methods return at once and finish in Volley callbacks.
 */
package br.com.milador.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;

import br.com.milador.GlobalValues;
import br.com.milador.R;
import br.com.milador.player.RadioService;
import br.com.milador.ui.prog.ProgModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    /**
     * @param context activity Context
     * Função que valida o acesso à internet
     */
    public static boolean hasInternet(Context context) {
        // Loosens the thread policy so the blocking host lookup below is allowed even on the main
        // thread. The new policy stays in effect for the calling thread after this method returns.
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no active network the lookup is skipped and false is returned.
            if (activeNetwork != null) { // connected to the internet
                boolean hasInternet;
                try {
                    // An InetAddress never equals a String, so this is true whenever the lookup
                    // returns without throwing. A lookup that throws lands in the catch and yields
                    // false.
                    hasInternet = !InetAddress.getByName("www.google.com").equals("");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return hasInternet  ;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts an asynchronous GET of the schedule JSON and returns immediately. The parsed list
     * reaches GlobalValues only when the response arrives.
     */
    public static void requestProgramacao(final Context context) {
        Log.d("TAG: Util", "requestProgramacao: ");
        String url = context.getString(R.string.url_programacao);
        try {
            // Each call builds a fresh request queue, stopped once its one request is answered.
            // Volley delivers the listeners below on the main thread.
            RequestQueue queue = Volley.newRequestQueue(context);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // If parsing fails partway, programacaoJSON still returns a list,
                            // possibly partial or empty, and that list replaces the stored models.
                            ArrayList<ProgModel> models = programacaoJSON(response.toString());

                            GlobalValues.getInstance().setModels(models);
                            // Both listeners stop the queue, so its worker threads end once the
                            // single request finishes, whether it succeeds or fails.
                            queue.stop();

                        }
                    }, new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            queue.stop();
                        }
                    });
            queue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same one-shot queue pattern as requestProgramacao, fetching the data URL instead.
     */
    public static void requestData(final Context context) {
        Log.d("TAG: Util", "requestData: ");
        String url = context.getString(R.string.url_data);
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // dataJSON only parses and prints the response; nothing is stored.
                            dataJSON(response);
                            queue.stop();
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            queue.stop();
                        }
                    });
            queue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relaxes StrictMode, then blocks the calling thread while it downloads a page and pulls a
     * player URL from it. GlobalValues is updated only when a URL is found; otherwise the previous
     * value stays.
     */
    public static void requestUrlPlayer(){
        Log.d("TAG: Util", "requestUrlPlayer: ");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL url = new URL("https://painelstream.com/xplay/7574");

            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            String line = "";
            StringBuffer buffer = new StringBuffer();
            // Reading stops at the first line containing 'url' in single quotes, and only that
            // line is kept.
            while((line = in.readLine()) != null) {

                if (line.contains("'url'")) {
                    buffer.append(line);
                    break;
                }
            }
            in.close();
            // For a line like 'url':'abc', splitting on quote-colon-quote gives s[1] = abc', and
            // stripping quotes, semicolons and commas leaves abc. A scheme colon inside the URL
            // has no quotes around it, so it does not split. A line without the separator yields
            // one element and is ignored.
            String[] s = buffer.toString().split("':'");
            if (s.length > 1){
                String playerUrl = s[1].replace("'", "").replace(";", "").replace(",", "");
                GlobalValues.getInstance().setUrlPlayer(playerUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one flat list from seven day sections in a fixed order, tagging each entry with a day
     * code from "1" for segunda to "7" for domingo. Each entry becomes ProgModel(position within
     * its day, day code, "start - end", title).
     */
    private static ArrayList<ProgModel> programacaoJSON(String data) {

        ArrayList<ProgModel> models = new ArrayList<>();
        JSONObject jsonObject;
        // Any missing key or wrong type skips the remaining days, and the entries added so far are
        // still returned.
        try {
            jsonObject = new JSONObject(data).getJSONObject("acf");

            // Only the first element of each day array is read; any further elements are ignored.
            JSONArray jsonSegunda = jsonObject.getJSONArray("segunda-programas");
            JSONObject jsonObjectSeg = jsonSegunda.getJSONObject(0);
            JSONArray jsonArraySegunda = jsonObjectSeg.getJSONArray("programas");
            for (int i = 0; i < jsonArraySegunda.length(); i++) {
                JSONObject jsonPrograma = jsonArraySegunda.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "1",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonTerca = jsonObject.getJSONArray("terca-programas");
            JSONObject jsonObjectTer = jsonTerca.getJSONObject(0);
            JSONArray jsonArrayTerca = jsonObjectTer.getJSONArray("programas");
            for (int i = 0; i < jsonArrayTerca.length(); i++) {
                JSONObject jsonPrograma = jsonArrayTerca.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "2",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonQuarta = jsonObject.getJSONArray("quarta-programas");
            JSONObject jsonObjectQua = jsonQuarta.getJSONObject(0);
            JSONArray jsonArrayQuarta = jsonObjectQua.getJSONArray("programas");
            for (int i = 0; i < jsonArrayQuarta.length(); i++) {
                JSONObject jsonPrograma = jsonArrayQuarta.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "3",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonQuinta = jsonObject.getJSONArray("quinta-programas");
            JSONObject jsonObjectQui = jsonQuinta.getJSONObject(0);
            JSONArray jsonArrayQuinta = jsonObjectQui.getJSONArray("programas");
            for (int i = 0; i < jsonArrayQuinta.length(); i++) {
                JSONObject jsonPrograma = jsonArrayQuinta.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "4",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonSexta = jsonObject.getJSONArray("sexta-programas");
            JSONObject jsonObjectSex = jsonSexta.getJSONObject(0);
            JSONArray jsonArraySexta = jsonObjectSex.getJSONArray("programas");
            for (int i = 0; i < jsonArraySexta.length(); i++) {
                JSONObject jsonPrograma = jsonArraySexta.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "5",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonSabado = jsonObject.getJSONArray("sabado-programas");
            JSONObject jsonObjectSab = jsonSabado.getJSONObject(0);
            JSONArray jsonArraySabado = jsonObjectSab.getJSONArray("programas");
            for (int i = 0; i < jsonArraySabado.length(); i++) {
                JSONObject jsonPrograma = jsonArraySabado.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "6",  ini + " - " + fim, title);
                models.add(model);
            }

            JSONArray jsonDom = jsonObject.getJSONArray("domingo-programas");
            JSONObject jsonObjectDom = jsonDom.getJSONObject(0);
            JSONArray jsonArrayDom = jsonObjectDom.getJSONArray("programas");
            for (int i = 0; i < jsonArrayDom.length(); i++) {
                JSONObject jsonPrograma = jsonArrayDom.getJSONObject(i);
                String ini = jsonPrograma.getString("programa-inicio");
                String fim = jsonPrograma.getString("programa-fim");
                String title = jsonPrograma.getString("programa-titulo");
                ProgModel model =
                        new ProgModel(String.valueOf(i), "7",  ini + " - " + fim, title);
                models.add(model);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return models;
    }

    /**
     * Reads three fields from the "acf" object and prints them; nothing is kept. A missing key
     * throws, so the fields after it are not read.
     */
    private static void dataJSON(JSONObject data) {
        JSONObject jsonObject;
        try {
            jsonObject = data.getJSONObject("acf");

            String facebook = jsonObject.get("facebook").toString();
            System.out.println(">>> "+ facebook);

            String urlPlayer = jsonObject.get("player-url").toString();
            System.out.println(">>> "+ urlPlayer);

            String whatsapp = jsonObject.get("whatsapp").toString();
            System.out.println(">>> "+ whatsapp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A service counts as running when its component class name equals RadioService's fully
        // qualified name. Integer.MAX_VALUE puts no cap on how many services are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
