/*
 * Gson parses a reply whose "Response" is an array into resparr, a list of RowsObj records holding
 * plan, count, description and media strings. Each record can hold an "images" array of further
 * RowsObj records. Missing keys leave their fields null.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Subscribe_Resp {

        @SerializedName("Status")
        public String status;

        @SerializedName("Message")
        public String message;

        /**
         * MessageModel_Resp declares the same "Response" key as a single object, but this field
         * expects a JSON array, so parsing a reply with the wrong class makes Gson throw.
         */
        @SerializedName("Response")
        public ArrayList<RowsObj> resparr;


        public static class RowsObj {
            @SerializedName("id")
            public String id;

            @SerializedName("title")
            public String title;

            @SerializedName("voice_intro")
            public String voice_intro;

            @SerializedName("terms")
            public String terms;

            @SerializedName("policy")
            public String policy;

            @SerializedName("question")
            public String question;

            @SerializedName("answer")
            public String answer;
            @SerializedName("image")
            public String image;
            @SerializedName("status")
            public String status;
            @SerializedName("chatbox")
            public String chatbox;

            @SerializedName("call_id")
            public String call_id;
            @SerializedName("calls")
            public String calls;

            /**
             * The key is the singular "follower_count", so a reply that sends "followers_count"
             * leaves this field null.
             */
            @SerializedName("follower_count")
            public String follower_count;

            @SerializedName("following_count")
            public String following_count;
            /**
             * "imageurl" is read apart from "image" above, and each field is filled only from its
             * own key.
             */
            @SerializedName("imageurl")
            public String imageurl;

            @SerializedName("stages")
            public String stages;
            @SerializedName("plan")
            public String plan;

            @SerializedName("count")
            public String count;
            @SerializedName("description")
            public String description;

            @SerializedName("talkmates")
            public String talkmates;

            /**
             * The images entries are RowsObj records of this same shape, so an image entry fills
             * only the keys it sends, such as image or imageurl.
             */
            @SerializedName("images")
            public ArrayList<RowsObj> images;

        }

}
