package br.com.milador.ui.prog;

/**
 * One programme of the weekly schedule, as Util.programacaoJSON builds it: its index within the
 * day, the day number "1" (Monday) to "7", the time text "start - end" and the title.
 */
public class ProgModel {
    private String id;
    private String day;
    private String time;
    private String title;

    public ProgModel(String id, String day, String time, String title) {
        this.id = id;
        this.day = day;
        this.time = time;
        this.title = title;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
