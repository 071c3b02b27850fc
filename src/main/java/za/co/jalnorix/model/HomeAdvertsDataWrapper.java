/*
 * Jackson target whose "content" array is read into GenericContentArrayModel items; keys other
 * than "content" are ignored.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAdvertsDataWrapper {

    @JsonProperty("content")
    private ArrayList<GenericContentArrayModel> content =  new ArrayList<>();

    @JsonProperty("content")
    public ArrayList<GenericContentArrayModel> getContent() {
        return this.content;
    }

    @JsonProperty("content")
    public void setContent(ArrayList<GenericContentArrayModel> content) {
        this.content = content;
    }
}
