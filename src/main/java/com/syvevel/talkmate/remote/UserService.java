/*
 * Declares the app's HTTP API for Retrofit. Each method pairs one relative endpoint path with a
 * typed response model. Most calls send application/x-www-form-urlencoded bodies whose keys come
 * from the @Field names. A few send a caller-built string with a JSON content type, one sends a
 * JSONObject, and one uploads multipart parts. Responses are parsed into a small set of shared
 * model classes, so FYiListModels, MessageModel, MessageModel_Resp and Subscribe_Resp each back
 * many unrelated endpoints. No state is held here; each returned Call carries a single request.
 */
package com.syvevel.talkmate.remote;

import com.syvevel.talkmate.Model.CashfreeModel;
import com.syvevel.talkmate.Model.FYiListModels;
import com.syvevel.talkmate.Model.MessageModel;
import com.syvevel.talkmate.Model.MessageModel_Resp;
import com.syvevel.talkmate.Model.ResponseModel;
import com.syvevel.talkmate.Model.SliderListModels;
import com.syvevel.talkmate.Model.Subscribe_Resp;
import com.syvevel.talkmate.Model.plansModels;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * No path has a leading slash, so Retrofit resolves each one against the base URL of the Retrofit
 * instance that creates this interface. A returned Call runs once, through execute or enqueue;
 * running the same request again needs clone().
 */
public interface UserService {



    @POST("slider")
    @FormUrlEncoded
    Call<SliderListModels> slider(@Field("user_id") String user_id,
                                  @Field("device_id") String device_id,
                                  @Field("version") String version);


    /**
     * A POST with no parameters, so Retrofit sends it with an empty request body.
     */
    @POST("getsetting")
    Call<MessageModel_Resp> getsetting();


    /**
     * plans and rental_plans take the same single field and share plansModels; only the path
     * differs.
     */
    @POST("plans")
    @FormUrlEncoded
    Call<plansModels> plans(@Field("user_id") String user_id);

    @POST("rental_plans")
    @FormUrlEncoded
    Call<plansModels> rental_plans(@Field("user_id") String user_id);

    /**
     * Subscribe_Resp is shared with coin_reduce, get_count, verify_signature and get_crunch.
     */
    @POST("subscribe")
    @FormUrlEncoded
    Call<Subscribe_Resp> subscribe(@Field("user_id") String user_id,
                                   @Field("plan_id") String plan_id,
                                   @Field("transaction_id") String transaction_id,
                                   @Field("subscribe_id") String subscribe_id,
                                   @Field("payment_mode") String payment_mode);


    /**
     * login_id and user_id are separate keys here, as in confirm_talkmate and request_talkmate.
     * Both are String, so swapping the two arguments still compiles.
     */
    @POST("add_call")
    @FormUrlEncoded
    Call<MessageModel_Resp> add_call(@Field("login_id") String login_id,
                                     @Field("user_id") String user_id,
                                     @Field("start_time") String start_time,
                                     @Field("end_time") String end_time,
                                     @Field("review") String review,
                                     @Field("description") String description);

    /**
     * This endpoint and the other JSON-typed ones take one pre-built String body. The header fixes
     * the Content-Type, but how the String becomes bytes depends on the converter factory
     * registered with Retrofit, so the caller supplies the exact payload text.
     */
    @POST("call_count")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> call_count(@Body String stringParams);

    /**
     * A GET with no parameters; the Java name interst differs from the path interest.
     */
    @GET("interest")
    Call<FYiListModels> interst();

    @POST("user_interest")
    @FormUrlEncoded
    Call<FYiListModels> user_interest(@Field("user_id") String user_id);

    @POST("add_interest")
    @FormUrlEncoded
    Call<MessageModel> add_interest(@Field("user_id") String user_id,
                                    @Field("interest") String interest);

    @GET("language")
    Call<FYiListModels> langlist();

    @POST("user_language")
    @FormUrlEncoded
    Call<FYiListModels> user_language(@Field("user_id") String user_id);

    @POST("add_language")
    @FormUrlEncoded
    Call<MessageModel> add_language(@Field("user_id") String user_id,
                                    @Field("language") String language);


    @POST("coins")
    @FormUrlEncoded
    Call<FYiListModels> coinslist(@Field("user_id") String user_id,
                                  @Field("plan_id") String plan_id);

    @POST("coin_history")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> coin_history(@Body String stringParams);

    @POST("referral_list")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> referral_list(@Body String stringParams);

    @GET("stages")
    Call<FYiListModels> stages();

    @POST("counts")
    @FormUrlEncoded
    Call<MessageModel_Resp> counts(@Field("user_id") String user_id);

    @POST("user_list")
    @FormUrlEncoded
    Call<FYiListModels> userlist(@Field("user_id") String user_id);

    @POST("talkmate_list")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> talkmate_list(@Body String stringParams);


    /**
     * The Java name request_list maps to the path received_request, so match calls by path, not by
     * method name.
     */
    @POST("received_request")
    @FormUrlEncoded
    Call<FYiListModels> request_list(@Field("user_id") String user_id,
                                     @Field("search") String search);

    @POST("search")
    @FormUrlEncoded
    Call<FYiListModels>  search(@Field("user_id") String user_id);

    @POST("confirm_talkmate")
    @FormUrlEncoded
    Call<MessageModel>  confirm_talkmate(@Field("login_id") String login_id,
                                         @Field("user_id") String user_id);

    @POST("request_talkmate")
    @FormUrlEncoded
    Call<MessageModel>  request_talkmate(@Field("login_id") String login_id,
                                         @Field("user_id") String user_id);


    @POST("unfriend_talkmate")
    @FormUrlEncoded
    Call<MessageModel>  unfriend_talkmate(@Field("user_id") String user_id,
                                          @Field("unfriend") String unfriend);
    @POST("logout")
    @FormUrlEncoded
    Call<MessageModel>  logout(@Field("user_id") String user_id);

    @POST("native_update")
    @FormUrlEncoded
    Call<MessageModel>  native_update(@Field("user_id") String user_id,
                                      @Field("language") String language);

    /**
     * The Java parameter search is sent under the form key fliter_search. Retrofit sends that
     * annotation name verbatim.
     */
    @POST("available")
    @FormUrlEncoded
    Call<FYiListModels> available(@Field("login_id") String login_id,
                                  @Field("fliter_search") String search);

    /**
     * Takes the same fields as available but posts to a separate path.
     */
    @POST("available_demo")
    @FormUrlEncoded
    Call<FYiListModels>  available_demo(@Field("login_id") String login_id,
                                        @Field("fliter_search") String search);
    @POST("single_user")
    @FormUrlEncoded
    Call<FYiListModels>  single_user(@Field("user_id") String user_id,
                                     @Field("login_id") String login_id);

    @POST("coin_reduce")
    @FormUrlEncoded
    Call<Subscribe_Resp> coin_reduce(@Field("user_id") String user_id,
                                     @Field("plan_id") String plan_id);

    @POST("add_following")
    @FormUrlEncoded
    Call<MessageModel> add_following(@Field("user_id") String user_id,
                                     @Field("following") String following);

    /**
     * getUser posts to follower_list and getfollowing posts to following_list, both with a raw
     * JSON-typed string body.
     */
    @POST("follower_list")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> getUser(@Body String stringParams);

    @POST("following_list")
    @Headers("Content-Type: application/json")
    Call<FYiListModels> getfollowing(@Body String stringParams);


    @POST("unfollow")
    @FormUrlEncoded
    Call<MessageModel_Resp> unfollow(@Field("user_id") String user_id,
                                     @Field("unfollow") String unfollow,
                                     @Field("type") String type);

    /**
     * Reviews and descriptions are split by side of the call. Updating one side still sends all
     * four keys unless nulls are passed, which Retrofit omits.
     */
    @POST("update_call")
    @FormUrlEncoded
    Call<MessageModel> update_call(@Field("call_id") String call_id,
                                   @Field("caller_review") String caller_review,
                                   @Field("receiver_review") String receiver_review,
                                   @Field("caller_description") String caller_description,
                                   @Field("receiver_description") String receiver_description);

    @POST("user_notifications")
    @FormUrlEncoded
    Call<FYiListModels> user_notifications(@Field("user_id") String user_id);

    @POST("check_email")
    @FormUrlEncoded
    Call<FYiListModels> check_email(@Field("email") String email);

    @POST("search_user")
    @FormUrlEncoded
    Call<FYiListModels> search_user(@Field("user_id") String user_id,
                                    @Field("gender") String gender,
                                    @Field("type") String type,
                                    @Field("stage") String stage);


    @POST("check_code")
    @FormUrlEncoded
    Call<MessageModel> check_code(@Field("code") String code);


    @POST("change_password")
    @FormUrlEncoded
    Call<FYiListModels> change_password(@Field("email") String email,
                                        @Field("password") String password);

    @GET("country_list")
    Call<FYiListModels> country_list();

    @POST("get_count")
    @FormUrlEncoded
    Call<Subscribe_Resp> get_count(@Field("user_id") String user_id,
                                   @Field("type") String type);



    /**
     * registerUp1 and registerUp hit the same path. This one form-encodes thirteen named fields,
     * while registerUp sends one caller-built string with a JSON content type.
     */
    @POST("registerUp")
    @FormUrlEncoded
    Call<MessageModel_Resp> registerUp1(@Field("name") String name,
                                        @Field("email") String email,
                                        @Field("password") String password,
                                        @Field("country") String country,
                                        @Field("language") String language,
                                        @Field("education") String education,
                                        @Field("college") String college,
                                        @Field("city") String city,
                                        @Field("state") String state,
                                        @Field("user_id") String user_id,
                                        @Field("dob") String dob,
                                        @Field("gender") String gender,
                                        @Field("image") String image);


    @POST("registerUp")
    @Headers("Content-Type: application/json")
    Call<MessageModel_Resp> registerUp(@Body String stringParams);

    /**
     * With MultipartBody.Part parameters the annotation takes no name. The part names the server
     * sees come from how each Part was built, not from the parameter names user_id and file.
     */
    @POST("voice_intro")
    @Multipart
    Call<MessageModel_Resp> voice_intro(@Part MultipartBody.Part user_id,
                                        @Part MultipartBody.Part file);

    /**
     * Register posts to test_register and returns ResponseModel, the only endpoint here that uses
     * that type.
     */
    @POST("test_register")
    @FormUrlEncoded
    Call<ResponseModel> Register(@Field("name") String name,
                                 @Field("email") String email,
                                 @Field("mobile") String mobile,
                                 @Field("password") String password,
                                 @Field("country") String country,
                                 @Field("gender") String gender,
                                 @Field("language") String language,
                                 @Field("education") String education,
                                 @Field("college") String college,
                                 @Field("type") String type,
                                 @Field("dob") String dob,
                                 @Field("image") String image,
                                 @Field("ref_code") String ref_code,
                                 @Field("device_id") String device_id);


    /**
     * Login sends device_id and token along with the credentials. It gets back the shared list
     * model rather than a dedicated login type.
     */
    @POST("login")
    @FormUrlEncoded
    Call<FYiListModels> Login(@Field("email") String email,
                              @Field("password") String password,
                              @Field("type") String type,
                              @Field("device_id") String device_id,
                              @Field("token") String token);

    @GET("notification")
    Call<FYiListModels> notification();

    @GET("faq")
    Call<FYiListModels> faqlist();

    @GET("policy")
    Call<FYiListModels> policy();

    @GET("terms")
    Call<FYiListModels> faqterms();

    /**
     * get_checksum is the only endpoint returning CashfreeModel. amount and currency travel as
     * strings, so the caller chooses their formatting.
     */
    @POST("get_checksum")
    @FormUrlEncoded
    Call<CashfreeModel> get_checksum(@Field("order_id") String order_id,
                                     @Field("amount") String amount,
                                     @Field("currency") String currency);


    /**
     * These keys are camelCase (orderId, txStatus and so on), unlike the snake_case keys
     * elsewhere. Retrofit sends them exactly as spelled in the annotations.
     */
    @POST("verify_signature")
    @FormUrlEncoded
    Call<Subscribe_Resp> verify_signature(@Field("orderId") String orderId,
                                          @Field("orderAmount") String orderAmount,
                                          @Field("referenceId") String referenceId,
                                          @Field("txStatus") String txStatus,
                                          @Field("paymentMode") String paymentMode,
                                          @Field("txMsg") String txMsg,
                                          @Field("txTime") String txTime,
                                          @Field("signature")
                                              String signature);

    @Headers("Content-Type: application/json")
    @POST("call_history")
    Call<FYiListModels> call_history(@Body String stringParams);


    @POST("lucky_draw")
    @FormUrlEncoded
            Call<MessageModel> lucky_draw(@Field("user_id") String user_id,
                                          @Field("coin") String coin);

    /**
     * The only endpoint with a JSONObject body and no Content-Type header. Retrofit hands the
     * object to the registered converter factory, which decides both the serialized form and the
     * content type.
     */
    @POST("report_issue")
    Call<FYiListModels> reportissue(@Body JSONObject body);

    @POST("call_busy")
    @FormUrlEncoded
    Call<FYiListModels> call_busy(@Field("user_id") String user_id,
                                  @Field("users") String users);


    /**
     * get_crunch posts to brain_crunch.
     */
    @POST("brain_crunch")
    @FormUrlEncoded
   Call<Subscribe_Resp> get_crunch(@Field("user_id") String user_id);

    @POST("dnd")
    @FormUrlEncoded
    Call<MessageModel> dnd(@Field("user_id") String user_id);


    @POST("offline")
    @FormUrlEncoded
    Call<MessageModel> offline(@Field("user_id") String user_id);

    /**
     * reciever posts to last_call and reuses SliderListModels, the response type of slider.
     */
    @POST("last_call")
    @FormUrlEncoded
    Call<SliderListModels> reciever(@Field("user_id") String user_id);

    @POST("deactive")
    @FormUrlEncoded
    Call<MessageModel> deactive(@Field("user_id") String user_id);
}
