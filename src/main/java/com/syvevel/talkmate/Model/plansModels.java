/*
 * Gson parses a reply with top-level "Status" and "Message" strings and a single "Response"
 * object, which lands in message; the "Message" text goes into msg. The RowsObj record holds user
 * profile, plan and call values as strings. It nests two lists of its own type, plan_array and
 * plans, so lists of records can sit inside the one response record. Missing keys stay null.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class plansModels {

    @SerializedName("Status")
    public String status;

    /**
     * This field expects a JSON object; an array under "Response" makes Gson throw.
     */
    @SerializedName("Response")
    public RowsObj message;

    /**
     * "Message" is mapped to msg here, not to messages as in ResponseModel.
     */
    @SerializedName("Message")
    public String msg;

    public static class RowsObj {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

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

        @SerializedName("name")
        public String name;

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("email")
        public String email;

        @SerializedName("dob")
        public String dob;

        @SerializedName("gender")
        public String gender;

        @SerializedName("password")
        public String password;

        @SerializedName("interest")
        public String interest;


        @SerializedName("language")
        public String language;

        @SerializedName("notification")
        public String notification;

        @SerializedName("online")
        public String online;

        @SerializedName("stage")
        public String stage;

        @SerializedName("education")
        public String education;

        @SerializedName("college")
        public String college;

        /**
         * Matched case-sensitively against the capitalised "Degree" key.
         */
        @SerializedName("Degree")
        public String Degree;

        @SerializedName("ref_code")
        public String ref_code;

        @SerializedName("datetime")
        public String datetime;

        @SerializedName("city")
        public String city;

        @SerializedName("state")
        public String state;

        @SerializedName("country")
        public String country;

        /**
         * "coins", "coin" and "total_coins" are three distinct keys, each read into its own field.
         */
        @SerializedName("coins")
        public String coins;

        @SerializedName("plan")
        public String plan;

        @SerializedName("days")
        public String days;

        @SerializedName("duration")
        public String duration;

        @SerializedName("expiry")
        public String expiry;

        /**
         * The amount is kept as text, so a price of 99.5 arrives as "99.5" and needs numeric
         * parsing before any calculation.
         */
        @SerializedName("amount")
        public String amount;

        /**
         * "currency" is a separate string, so an amount is only meaningful when read together with
         * this field.
         */
        @SerializedName("currency")
        public String currency;

        @SerializedName("description")
        public String description;

        @SerializedName("following_flag")
        public String following_flag;

        @SerializedName("following_count")
        public String following_count;

        @SerializedName("followers_count")
        public String followers_count;

        @SerializedName("takemate_flag")
        public String takemate_flag;

        @SerializedName("voice_intro")
        public String voice_intro;

        @SerializedName("type")
        public String type;

        @SerializedName("coin")
        public String coin;

        @SerializedName("galvolia_id")
        public String galvolia_id;

        @SerializedName("galvolia_token")
        public String galvolia_token;

        /**
         * This list is recursive, and its entries can hold their own plan_array and plans.
         */
        @SerializedName("plan_array")
        public ArrayList<RowsObj> plan_array;

        @SerializedName("calls")
        public String calls;
        @SerializedName("called")
        public String called;
        /**
         * "plans" is a different key from "plan_array", so each list is filled independently and
         * either one may be null.
         */
        @SerializedName("plans")
        public ArrayList<RowsObj> plans;
        @SerializedName("mints")
        public String mints;

        @SerializedName("request_count")
        public String request_count;


        @SerializedName("total_coins")
        public String total_coins;
        /**
         * The discount is a string, parsed the same way as amount before any arithmetic.
         */
        @SerializedName("discount")
        public String discount;
        @SerializedName("reason")
        public String reason;

    }
}
