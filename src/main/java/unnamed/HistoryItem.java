/*
 * Immutable row data. isHeader is true only when id is 0 and the title is exactly Date, so a
 * visited page titled Date with a real id still counts as a page.
 */
package unnamed;

/**
 * One row of HistoryTable, or a day's header row (id 0, title and url "Date").
 */
public class HistoryItem {
    private final int id;
    private final String title;
    private final String url;
    private final String date;

    public HistoryItem(int id, String title, String url, String date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public boolean isHeader() {
        return id == 0 && "Date".equals(title);
    }
}
