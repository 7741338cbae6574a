/*
 * Plain holder for one history row's id and keyword, filled in by SearchHistoryDb. keyword starts
 * as "" rather than null.
 */
package unnamed;

/**
 * One searched keyword. The id comes from the search counter, so a higher id is a newer search.
 */
public class SearchHistoryItem {

    private int id;
    private String keyword = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
}
