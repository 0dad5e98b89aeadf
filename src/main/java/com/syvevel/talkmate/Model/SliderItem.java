/*
 * Gson parses a reply with a "Status" string and a "Response" array of RowsObj records, which land
 * in message. Each record is a flat set of profile, plan and follow attributes kept as strings,
 * and plan_array nests more records of the same shape. No "Message" key is mapped, so any reply
 * text under that key is dropped. Missing keys leave their fields null.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SliderItem {

    @SerializedName("Status")
    public String status;

    /**
     * The field is declared as a List; Gson fills it with an ArrayList when the reply holds a JSON
     * array.
     */
    @SerializedName("Response")
    public List<RowsObj> message;

    public static class RowsObj {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("title")
        public String title;

        @SerializedName("terms")
        public String terms;

        @SerializedName("policy")
        public String policy;

        @SerializedName("language")
        public String language;

        @SerializedName("question")
        public String question;

        @SerializedName("answer")
        public String answer;
        @SerializedName("image")
        public String image;

        /**
         * "image" and "imageurl" are separate keys, and each field is filled only from its own
         * key.
         */
        @SerializedName("imageurl")
        public String imageurl;
        @SerializedName("voice_intro")
        public String voice_intro;
        @SerializedName("stage")
        public String stage;
        @SerializedName("galvolia_id")
        public String galvolia_id;
        @SerializedName("galvolia_token")
        public String galvolia_token;

        @SerializedName("following_count")
        public String following_count;

        @SerializedName("followers_count")
        public String followers_count;

        @SerializedName("takemate_flag")
        public String takemate_flag;

        @SerializedName("following_flag")
        public String following_flag;

        @SerializedName("datetime")
        public String datetime;

        @SerializedName("online")
        public String online;

        @SerializedName("notification")
        public String notification;

        @SerializedName("status")
        public String status;

        /**
         * This count arrives as text, so a reply value of 3 becomes "3" and must be parsed before
         * any numeric comparison.
         */
        @SerializedName("request_count")
        public String request_count;

        @SerializedName("calls")
        public String calls;
        @SerializedName("duration")
        public String duration;
        @SerializedName("mints")
        public String mints;
        @SerializedName("coins")
        public String coins;
        @SerializedName("expiry")
        public String expiry;
        @SerializedName("called")
        public String called;
        @SerializedName("dob")
        public String dob;
        @SerializedName("gender")
        public String gender;
        @SerializedName("password")
        public String password;
        @SerializedName("email")
        public String email;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        @SerializedName("city")
        public String city;
        @SerializedName("plan")
        public String plan;
        @SerializedName("days")
        public String days;
        /**
         * The key is matched case-sensitively as "Degree", with a capital letter.
         */
        @SerializedName("Degree")
        public String Degree;
        @SerializedName("college")
        public String college;
        @SerializedName("education")
        public String education;
        @SerializedName("coin")
        public String coin;
        @SerializedName("ref_code")
        public String ref_code;

        @SerializedName("type")
        public String type;
        @SerializedName("interest")
        public String interest;
        /**
         * "total_coins", "coins" and "coin" are three distinct keys read into three separate
         * fields.
         */
        @SerializedName("total_coins")
        public String total_coins;
        @SerializedName("amount")
        public String amount;
        @SerializedName("reason")
        public String reason;
        @SerializedName("description")
        public String description;

        /**
         * This list is recursive: its entries are RowsObj records with this same full shape, and
         * each one can hold its own plan_array.
         */
        @SerializedName("plan_array")
        public ArrayList<RowsObj> plan_array;
    }
}
