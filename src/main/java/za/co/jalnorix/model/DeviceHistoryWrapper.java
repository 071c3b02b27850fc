/*
 * Jackson target for a "history" array of Message items, each carrying a title, message text,
 * large and small image URLs and a link string. Unknown keys are ignored at both levels, so extra
 * fields in a response do not fail parsing.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceHistoryWrapper {
    @JsonProperty("history")
    private ArrayList<Message> history;

    @JsonProperty("history")
    public ArrayList<Message> getHistory() {
        return history;
    }

    @JsonProperty("history")
    public void setHistory(ArrayList<Message> history) {
        this.history = history;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Message {

        @JsonProperty("image_url_large")
        private String imageUrlLarge;
        @JsonProperty("image_url_small")
        private String imageUrlSmall;
        @JsonProperty("message")
        private String message;
        @JsonProperty("title")
        private String title;
        @JsonProperty("location")
        private String url;

        @JsonProperty("image_url_large")
        public String getImageUrlLarge() {
            return imageUrlLarge;
        }

        @JsonProperty("image_url_large")
        public void setImageUrlLarge(String imageUrlLarge) {
            this.imageUrlLarge = imageUrlLarge;
        }

        @JsonProperty("image_url_small")
        public String getImageUrlSmall() {
            return imageUrlSmall;
        }

        @JsonProperty("image_url_small")
        public void setImageUrlSmall(String imageUrlSmall) {
            this.imageUrlSmall = imageUrlSmall;
        }

        @JsonProperty("message")
        public String getMessage() {
            return message;
        }

        @JsonProperty("message")
        public void setMessage(String message) {
            this.message = message;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        @JsonProperty("location")
        public String getUrl() {
            return url;
        }

        @JsonProperty("location")
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
