/*
 * Holds paging counters from a "pagination" JSON block: total results, number of pages and the
 * current page, serialized in that order.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL never drops these fields, since primitive ints cannot be null; a zero value is still
 * written out.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "results",
        "pages",
        "page"
})
public class Pagination {
    @JsonProperty("results")
    private int results;
    @JsonProperty("pages")
    private int pages;
    @JsonProperty("page")
    private int page;

    @JsonProperty("results")
    public int getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(int results) {
        this.results = results;
    }

    @JsonProperty("pages")
    public int getPages() {
        return pages;
    }

    @JsonProperty("pages")
    public void setPages(int pages) {
        this.pages = pages;
    }

    @JsonProperty("page")
    public int getPage() {
        return page;
    }

    @JsonProperty("page")
    public void setPage(int page) {
        this.page = page;
    }
}
