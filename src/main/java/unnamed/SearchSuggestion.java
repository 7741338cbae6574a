/*
 * Holds one suggestion's text exactly as given. The field is public and can be changed directly.
 */
package unnamed;

/**
 * One search suggestion from the data service.
 */
public class SearchSuggestion {

    public String text;

    public SearchSuggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
