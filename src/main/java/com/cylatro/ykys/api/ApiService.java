/*
 * Declares, for Retrofit, the HTTP calls the client makes to its backend: each method maps to one
 * endpoint and returns an RxJava Observable that runs the request when subscribed and emits the
 * decoded reply. Most replies are wrapped in ApiBean, whose type argument names the payload bean,
 * and calls whose payload the caller ignores use the raw ApiBean. Paths that start with a slash
 * resolve from the host root of the base URL, while the "im/custom" paths without one are appended
 * to the base URL's own path. The session token travels as a form field, a query parameter or a
 * "token" header depending on the method, so callers must put it where each signature shows. Many
 * resources come in add/remove pairs, where a form POST adds a like, follow or bookmark and a
 * DELETE to the same path with query parameters removes it.
 */
package com.cylatro.ykys.api;

import com.cylatro.ykys.bean.ApkBean;
import com.cylatro.ykys.bean.BannerBean;
import com.cylatro.ykys.bean.BlacklistBean;
import com.cylatro.ykys.bean.ChatMsgBean;
import com.cylatro.ykys.bean.CirCleInfoBean;
import com.cylatro.ykys.bean.CircleUserBean;
import com.cylatro.ykys.bean.ClassDetailsBean;
import com.cylatro.ykys.bean.CollectInstitutionBean;
import com.cylatro.ykys.bean.CollectNewsBean;
import com.cylatro.ykys.bean.CollectSchoolBean;
import com.cylatro.ykys.bean.CollectTaiciBean;
import com.cylatro.ykys.bean.CollectTopicBean;
import com.cylatro.ykys.bean.ContactBean;
import com.cylatro.ykys.bean.ExamBean;
import com.cylatro.ykys.bean.FaBuCircleBean;
import com.cylatro.ykys.bean.FansBean;
import com.cylatro.ykys.bean.GoldBean;
import com.cylatro.ykys.bean.GroupBean;
import com.cylatro.ykys.bean.GroupUserBean;
import com.cylatro.ykys.bean.HomeNewsBean;
import com.cylatro.ykys.bean.HotCircleBean;
import com.cylatro.ykys.bean.HotHuatiBean;
import com.cylatro.ykys.bean.HuaTiBean;
import com.cylatro.ykys.bean.InstitutionBean;
import com.cylatro.ykys.bean.InstitutionClassBean;
import com.cylatro.ykys.bean.InstitutionInfoBean;
import com.cylatro.ykys.bean.IsRegisterBean;
import com.cylatro.ykys.bean.IssueBean;
import com.cylatro.ykys.bean.KeChengBean;
import com.cylatro.ykys.bean.LoginEntity;
import com.cylatro.ykys.bean.MajorBean;
import com.cylatro.ykys.bean.MyCircleBean;
import com.cylatro.ykys.bean.MyOrdersBean;
import com.cylatro.ykys.bean.NearBean;
import com.cylatro.ykys.bean.NearUserBean;
import com.cylatro.ykys.bean.NewsBean;
import com.cylatro.ykys.bean.OrderDetailsBean;
import com.cylatro.ykys.bean.OrderGroupListBean;
import com.cylatro.ykys.bean.OrderInfoBean;
import com.cylatro.ykys.bean.ParticipationBean;
import com.cylatro.ykys.bean.PayWXBean;
import com.cylatro.ykys.bean.PostCircleBean;
import com.cylatro.ykys.bean.ProblemBean;
import com.cylatro.ykys.bean.ProblemDetailBean;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.bean.QuanziBean;
import com.cylatro.ykys.bean.RecommendUserBean;
import com.cylatro.ykys.bean.ReplayBean;
import com.cylatro.ykys.bean.ReplyInfoBean;
import com.cylatro.ykys.bean.ReplyTwoBean;
import com.cylatro.ykys.bean.SchoolBean;
import com.cylatro.ykys.bean.SearchAggregateBean;
import com.cylatro.ykys.bean.SearchAllBean;
import com.cylatro.ykys.bean.SearchArticlesBean;
import com.cylatro.ykys.bean.SearchInstitutionBean;
import com.cylatro.ykys.bean.SearchSchoolBean;
import com.cylatro.ykys.bean.SearchUserBean;
import com.cylatro.ykys.bean.SettingBean;
import com.cylatro.ykys.bean.StatusBean;
import com.cylatro.ykys.bean.StrokeBean;
import com.cylatro.ykys.bean.StrokeInfoBean;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.bean.TopicDetailBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.UserInfoBean;
import com.cylatro.ykys.bean.UserMsgBean;
import com.cylatro.ykys.bean.UserTopicBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.bean.postbean.CollegeInfoBean;
import com.cylatro.ykys.bean.postbean.PostApproveBean;
import com.cylatro.ykys.bean.postbean.PostCodeBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;
import com.cylatro.ykys.bean.postbean.PostInsitutionBean;
import com.cylatro.ykys.bean.postbean.PostInstitution;
import com.cylatro.ykys.bean.postbean.PostLoginBean;
import com.cylatro.ykys.bean.postbean.PostOrderBean;
import com.cylatro.ykys.bean.postbean.PostPayWXBean;
import com.cylatro.ykys.bean.postbean.PostProblemBean;
import com.cylatro.ykys.bean.postbean.PostPwdBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.bean.postbean.PostReport;
import com.cylatro.ykys.bean.postbean.PostReportBean;
import com.cylatro.ykys.bean.postbean.PostSginBean;
import com.cylatro.ykys.bean.postbean.PostStrokeBean;
import com.cylatro.ykys.bean.postbean.PostfeedbackBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from the annotations, so only the HTTP verb, path
 * and parameter annotations shape a request and method names never reach the wire. Overloads such
 * as topicDelete, report and search_school can coexist because Retrofit binds each Java method
 * separately.
 */
public interface ApiService {
    /**
     * Retrofit requires FormUrlEncoded on any method with Field parameters. The int is sent as its
     * decimal text, so type 2 becomes the body "type=2".
     */
    @FormUrlEncoded
    @POST("/api/banner")
    Observable<ApiBean<List<BannerBean>>> getBanner(@Field("type") int type);

    /**
     * 验证码登录
     */
    @POST("/api/login/cellphone")
    Observable<ApiBean<UserBean>> code_login(@Body PostCodeBean postLoginBean);

    /**
     * 密码登录
     */
    @POST("/api/login")
    Observable<ApiBean<UserBean>> pwd_login(@Body PostLoginBean postLoginBean);

    /**
     * The PostRegisterBean is serialized by the configured converter as the whole request body.
     * The reply has the same UserBean shape that both login calls return.
     */
    @POST("/api/register")
    Observable<ApiBean<UserBean>> register(@Body PostRegisterBean postLoginBean);

    /**
     * Institution accounts register through their own path and body type but receive the same
     * UserBean as personal accounts.
     */
    @POST("/api/register/institution")
    Observable<ApiBean<UserBean>> register_institution(@Body PostInstitution postInstitution);

    /**
     * 验证码注册或登录
     */
    @POST("/api/user/registerOrLogin")
    Observable<ApiBean<UserBean>> registerOrLogin(@Body PostCodeBean postLoginBean);

    /**
     * Requests a registration code. The reply is read as a raw ApiBean because only its status is
     * used.
     */
    @FormUrlEncoded
    @POST("/api/register/getVerifyCode")
    Observable<ApiBean> getCode(@Field("mobile") String phone);

    /**
     * Requests a code for password reset. This is a different endpoint from the registration code,
     * even though the single mobile field is the same.
     */
    @FormUrlEncoded
    @POST("/api/reset/getVerifyCode")
    Observable<ApiBean> getVerifyCode(@Field("mobile") String phone);

    /**
     * Sends the token and the new password together as form fields. Retrofit leaves a null Field
     * value out of the body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/api/reset/setpwd")
    Observable<ApiBean> setpwd(@Field("token") String token,@Field("password") String password);

    /**
     * Resets the password with a serialized body instead of form fields. Unlike setpwd it takes no
     * token argument, so everything the server needs must be inside PostPwdBean.
     */
    @POST("/api/reset/password")
    Observable<ApiBean> resetPassword(@Body PostPwdBean pwdBean);

    /**
     * Checks whether a mobile number is already registered. The answer arrives as an
     * IsRegisterBean payload.
     */
    @FormUrlEncoded
    @POST("/api/register/valid")
    Observable<ApiBean<IsRegisterBean>> isRegister(@Field("mobile") String mobile);

    /**
     * Fetches the code consumed by registerOrLogin, which takes the same PostCodeBean as
     * code_login.
     */
    @FormUrlEncoded
    @POST("/api/user/registerOrLogin/code")
    Observable<ApiBean> registerOrLogin_getCode(@Field("mobile")  String mobile);
    /**
     * Validates a code against a mobile number, with both sent as form fields in one request.
     */
    @FormUrlEncoded
    @POST("/api/register/valiVerifyCode")
    Observable<ApiBean> valiVerifyCode(@Field("mobile") String mobile,@Field("code") String code);

    /**
     * Code request for the code-login path, which pairs with code_login.
     */
    @FormUrlEncoded
    @POST("/api/login/getVerifyCode")
    Observable<ApiBean> login_getCode(@Field("mobile") String mobile);

    /**
     * Version check. Because platform is a query parameter, one GET serves every platform value
     * the caller passes.
     */
    @GET("/api/version")
    Observable<ApiBean<ApkBean>> apkVersion(@Query("platform") String platform);

    /**
     * Returns hot search terms as a plain list of strings, with no token.
     */
    @GET("/api/search/hot")
    Observable<ApiBean<List<String>>> getSearchHot();

    /**
     * Both filters are Strings, and Retrofit skips null Query values, so passing null leaves that
     * parameter out of the URL.
     */
    @GET("/api/specialty")
    Observable<ApiBean<List<HomeNewsBean>>> getSpecialty(@Query("type") String type,@Query("parent") String parent);

    /**
     * Home news reuses the HomeNewsBean list shape also used by getSpecialty and getTypes.
     */
    @GET("/api/news/home")
    Observable<ApiBean<List<HomeNewsBean>>> getHomeNew();

    /**
     * Paged news list. page and limit are primitive ints and are always sent, while a null token
     * or type is left out of the URL.
     */
    @GET("/api/news")
    Observable<ApiBean<NewsBean>> getNewList(@Query("token") String token,@Query("type") String type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Asks whether one news item is bookmarked. The Boolean answer pairs with addNewsCollect and
     * deleteNewsCollect.
     */
    @GET("/api/news/collect")
    Observable<ApiBean<Boolean>> news_Iscollect(@Query("id") int id,@Query("token") String token);

    //topic
    @GET("/api/topic/list/home")
    Observable<ApiBean<TopicBean>> getHomeTopicList(@Query("token") String token,@Query("id") String id,@Query("order") int order,@Query("page") int page,@Query("limit") int limit);

    /**
     * Takes the same parameters and returns the same TopicBean as getHomeTopicList but uses a
     * different path. The int order is passed through unchanged.
     */
    @GET("/api/topic/list")
    Observable<ApiBean<TopicBean>> getTopicList(@Query("token") String token,@Query("id") String id,@Query("order") int order,@Query("page") int page,@Query("limit") int limit);

    /**
     * Topic detail by String id, with the token as a query parameter.
     */
    @GET("/api/topic/info")
    Observable<ApiBean<TopicDetailBean>> getTopicDetail(@Query("token") String token,@Query("id") String id);

    /**
     * First-level replies to a topic. mainuser is an extra String filter that is dropped when
     * null, and page and limit work as in the other paged lists.
     */
    @GET("/api/topic/reply")
    Observable<ApiBean<ReplayBean>> getReply(@Query("token") String token,@Query("id") String id,@Query("mainuser") String mainuser,@Query("order") int order,@Query("page") int page,@Query("limit") int limit);

    /**
     * Second-level replies under one reply, keyed by the parent reply's int id rather than by the
     * topic id.
     */
    @GET("/api/topic/reply/two")
    Observable<ApiBean<ReplyTwoBean>> getReplyTwoList(@Query("token") String token,@Query("parentId") int parentId,@Query("page") int page,@Query("limit") int limit);


    /**
     * Paged answers to one question. The id here is an int, while the praise calls below take ids
     * as Strings.
     */
    @GET("/api/interlocution/answer")
    Observable<ApiBean<ProblemListBean>> getProblemList(@Query("token") String token,@Query("id") int id,@Query("page") int page,@Query("limit") int limit);


    /**
     * Likes a question with a form POST; problemNoCollect undoes it with a DELETE to the same
     * path.
     */
    @FormUrlEncoded
    @POST("/api/interlocution/praise")
    Observable<ApiBean> problemCollect(@Field("token") String token,@Field("id") String id);

    /**
     * These DELETE calls carry no body, so token and id move from form fields to query parameters.
     */
    @DELETE("/api/interlocution/praise")
    Observable<ApiBean> problemNoCollect(@Query("token") String token,@Query("id") String id);

    /**
     * Likes a comment on a question, following the same POST/DELETE pattern as the question like.
     */
    @FormUrlEncoded
    @POST("/api/interlocution/comment/praise")
    Observable<ApiBean> problemCommentCollect(@Field("token") String token,@Field("id") String id);

    /**
     * Removes the comment like, again through query parameters.
     */
    @DELETE("/api/interlocution/comment/praise")
    Observable<ApiBean> problemCommentNoCollect(@Query("token") String token,@Query("id") String id);

    /**
     * Likes a topic; topIcNoZan reverses it.
     */
    @FormUrlEncoded
    @POST("/api/topic/praise")
    Observable<ApiBean> topIcZan(@Field("token") String token,@Field("id") String id);

    /**
     * Removes the topic like with a DELETE to the same path.
     */
    @DELETE("/api/topic/praise")
    Observable<ApiBean> topIcNoZan(@Query("token") String token,@Query("id") String id);

    /**
     * Likes a topic comment; commentNoZan reverses it.
     */
    @FormUrlEncoded
    @POST("/api/topic/comment/praise")
    Observable<ApiBean> commentZan(@Field("token") String token,@Field("id") String id);

    /**
     * Removes the topic-comment like through query parameters.
     */
    @DELETE("/api/topic/comment/praise")
    Observable<ApiBean> commentNoZan(@Query("token") String token,@Query("id") String id);


    /**
     * Shares its endpoint, body and header with commentTopic and differs only in the declared
     * response type. Here the reply is decoded as a second-level ReplyTwoBean.ListBean, and there
     * as a first-level ReplayBean.ListBeanX, so pick the variant whose type matches the list that
     * will hold the result.
     */
    @POST("/api/topic/comment")
    Observable<ApiBean<ReplyTwoBean.ListBean>> commentTopic2(@Body PostCommentBean bean,@Header("token") String token);

    /**
     * First-level variant of the topic comment call. Its request is identical to commentTopic2.
     */
    @POST("/api/topic/comment")
    Observable<ApiBean<ReplayBean.ListBeanX>> commentTopic(@Body PostCommentBean bean,@Header("token") String token);

    /**
     * Creates a topic subject by name and returns it as a Tag. The token goes as a form field, not
     * a header.
     */
    @FormUrlEncoded
    @POST("/api/topic/issue")
    Observable<ApiBean<Tag>> creatHuaTi(@Field("name") String name,@Field("token") String token);

    /**
     * Comments on a question and decodes the reply into the same ReplyTwoBean.ListBean used for
     * topic sub-comments.
     */
    @POST("/api/interlocution/comment")
    Observable<ApiBean<ReplyTwoBean.ListBean>> commentProblem(@Body PostCommentBean bean, @Header("token") String token);

    /**
     * Publishes a topic. The converter serializes the body, so the token travels in a header
     * instead.
     */
    @POST("/api/topic")
    Observable<ApiBean> postTopic(@Body PostReleaseBean bean, @Header("token") String token);

    /**
     * Posts an answer. The returned item has the ProblemListBean.ListBean shape, which matches the
     * entries from getProblemList.
     */
    @POST("/api/interlocution/answer")
    Observable<ApiBean<ProblemListBean.ListBean>> postHuada(@Body PostProblemBean bean, @Header("token") String token);


    /**
     * Fetches the question list with a form POST rather than a GET, so the paging values go as
     * form fields.
     */
    @FormUrlEncoded
    @POST("/api/interlocution")
    Observable<ApiBean<ProblemBean>> getProblem(@Field("token") String token,@Field("order") int order,@Field("page") int page,@Field("limit") int limit);

    /**
     * Question detail by int id, also sent as a form POST.
     */
    @FormUrlEncoded
    @POST("/api/interlocution/info")
    Observable<ApiBean<ProblemDetailBean>> getProblemDetail(@Field("token") String token,@Field("id") int id);


    /**
     * im
     */

    @FormUrlEncoded
    @POST("im/custom/admin/login.action")
    Observable<ApiBean<LoginEntity>> login(@Header("Cookie") String cookie,
                                           @Field("phone") String phone,
                                           @Field("checkNum") String checkNum,
                                           @Field("mobileType") String mobileType,
                                           @Field("mobileNum") String mobileNum
    );

    /**
     * Relative path without a leading slash, so it resolves under the base URL's path rather than
     * the host root.
     */
    @GET("im/custom/admin/systemSetting.action")
    Observable<ApiBean<SettingBean>> systemSetting();

    /**
     * Third-party login. Every argument is a String form field, and any null argument is left out
     * of the body. timestamp and securitySeq are sent exactly as the caller passes them.
     */
    @FormUrlEncoded
    @POST("/api/login/thirdParty")
    Observable<ApiBean<UserBean>> thirdParty(@Field("type") String type,
                                             @Field("unionId") String unionId,
                                             @Field("name") String name,
                                             @Field("gender") String gender,
                                             @Field("imageUrl") String imageUrl,
                                             @Field("timestamp") String timestamp,
                                             @Field("securitySeq") String securitySeq
    );
    /**
     * Sends a prebuilt RequestBody as is, bypassing the converter, so the caller sets its media
     * type and content. The payload is read back as a String.
     */
    @POST("im/custom/user/uploadHeadImg.action")
    Observable<ApiBean<String>> upLoadAvatar(@Body RequestBody file);

    /**
     * 院校专业
     */
    @GET("/api/college/major")
    Observable<ApiBean<List<MajorBean>>> getMajor(@Query("id") int id);

    /**
     * The first argument is sent under the field name cityCode, whatever the Java parameter is
     * called. Null String filters are omitted, while page and limit are always sent.
     */
    @FormUrlEncoded
    @POST("/api/college/list")
    Observable<ApiBean<SchoolBean>> getCollegeList(@Field("cityCode") String address,@Field("batch") String batch,@Field("name") String name, @Field("major") String major,@Field("page") int page, @Field("limit") int limit,@Field("token") String token,@Field("type") String type);

    /**
     * Overloaded by a later search_school that targets /api/search. This one uses the college
     * search path and takes page and limit as Strings, so a null value drops them.
     */
    @GET("/api/college/search")
    Observable<ApiBean<SchoolBean>> search_school(@Query("name") String name,@Query("page") String page,@Query("limit") String limit);


    /**
     * 院校信息
     */
    @FormUrlEncoded
    @POST("/api/college")
    Observable<ApiBean<CollegeInfoBean>> collegeInfo(@Field("id") int id, @Field("needContent") boolean needContent);

    /**
     * 更新上传用户数据
     */
    @POST("/api/user/update")
    Observable<ApiBean<UserBean>> register_update(@Body PostRegisterBean postLoginBean, @Header("token") String token);

    //查询用户信息
    @GET("/api/user")
    Observable<ApiBean<UserInfoBean>> getUserInfo(@Query("token") String token,@Query("id") Integer id);

    /**
     * Deletes an answer by int id, with token and id as query parameters.
     */
    @DELETE("/api/interlocution/answer")
    Observable<ApiBean> delete_answer(@Query("token") String token,@Query("id") int id);

    //关注用户
    @FormUrlEncoded
    @POST("/api/user/follow")
    Observable<ApiBean> UserFollow(@Field("token") String token, @Field("id") int id);

    /**
     * Unfollows a user that was followed through UserFollow.
     */
    @DELETE("/api/user/follow")
    Observable<ApiBean> UserNoFollow(@Query("token") String token, @Query("id") int id);

    //关注圈子
    @FormUrlEncoded
    @POST("/api/circle/follow")
    Observable<ApiBean> CircleFollow(@Field("token") String token, @Field("id") int id);

    /**
     * Unfollows a circle that was followed through CircleFollow.
     */
    @DELETE("/api/circle/follow")
    Observable<ApiBean> CircleNoFollow(@Query("token") String token, @Query("id") int id);

    /**
     * Paged fans of a user id. The int type is a filter passed through unchanged.
     */
    @GET("/api/user/myFans")
    Observable<ApiBean<FansBean>> getmyFans(@Query("token") String token, @Query("id") int id,@Query("type") int type,@Query("page") int page,@Query("limit") int limit);
    /**
     * Takes the same parameters as getmyFans but targets the attention path, and decodes into the
     * same FansBean.
     */
    @GET("/api/user/myAttention")
    Observable<ApiBean<FansBean>> getmyAttention(@Query("token") String token, @Query("id") int id,@Query("type") int type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Only the token and the new image String are sent. The raw ApiBean reply carries just the
     * status.
     */
    @FormUrlEncoded
    @POST("/api/user/modifyBackgroudImage")
    Observable<ApiBean> modifyBackgroudImage(@Field("token") String token, @Field("newBackgroudImage") String newBackgroudImage);


    /**
     * Every field except the token may be null, because Retrofit drops null Field values. The
     * boxed Integer and Double arguments therefore let a caller change only what it supplies:
     * passing just a username sends the token and the username only.
     */
    @FormUrlEncoded
    @POST("/api/user")
    Observable<ApiBean<UserBean>> setUserInfo(@Field("token") String token,
                                              @Field("portrait") String portrait,
                                              @Field("username") String username,
                                              @Field("sex") Integer sex,
                                              @Field("birthday") String birthday,
                                              @Field("region") String region,
                                              @Field("grade") Integer grade,
                                              @Field("gradeDetails") Integer gradeDetails,
                                              @Field("direction") Integer direction,
                                              @Field("academy") Integer academy,
                                              @Field("score") Double score,
                                              @Field("autograph") String autograph
    );

    /**
     * Institutions filtered by a code String and paged through form fields.
     */
    @FormUrlEncoded
    @POST("/api/institution")
    Observable<ApiBean<InstitutionBean>> getInstitution(@Field("code") String code, @Field("page") int page, @Field("limit") int limit,@Field("token") String token);

    /**
     * Name search over GET query parameters, returning the same InstitutionBean shape as
     * getInstitution.
     */
    @GET("/api/institution/searchs")
    Observable<ApiBean<InstitutionBean>> search_Institution(@Query("page") int page,@Query("limit") int limit,@Query("token") String token,@Query("name") String name);

    /**
     * Institution detail by int id, with no token.
     */
    @FormUrlEncoded
    @POST("/api/institution/info")
    Observable<ApiBean<InstitutionInfoBean>> getInstitutionInfo(@Field("id") int id);

    /**
     * Unpaged course list of one institution. curriculum further down is the paged form.
     */
    @FormUrlEncoded
    @POST("/api/institution/curriculum")
    Observable<ApiBean<List<KeChengBean>>> getKecheng(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/institution/checkCourse")
    Observable<ApkBean> checkCourse(@Field("token") String token,@Field("courseId") String courseId);

    /**
     * Discount for an institution id, returned as an Integer payload.
     */
    @GET("/api/institution/discount")
    Observable<ApiBean<Integer>> get_discount(@Query("id") String id);

    /**
     * Bookmarks a college; deleteCollegeCollect removes the bookmark.
     */
    @FormUrlEncoded
    @POST("/api/college/collect")
    Observable<ApiBean> addCollegeCollect(@Field("token") String token,@Field("id") String id);

    /**
     * Removes the college bookmark through query parameters.
     */
    @DELETE("/api/college/collect")
    Observable<ApiBean> deleteCollegeCollect(@Query("token") String token, @Query("id") String id);

    /**
     * Institution search with a serialized body and the token in a header. The payload is left
     * untyped.
     */
    @POST("/api/institution/search")
    Observable<ApiBean> findInstitution(@Body PostInsitutionBean postLoginBean, @Header("token") String token);

    /**
     * Searches topic subjects by name, with no token.
     */
    @FormUrlEncoded
    @POST("/api/topic/issue/search")
    Observable<ApiBean<IssueBean>> searchHuati(@Field("name") String name);

    /**
     * Looks up a tag by name.
     */
    @GET("/api/tag")
    Observable<ApiBean<HuaTiBean>> getTag(@Query("name") String name);

    /**
     * Articles under a tag. The int type selector is passed through unchanged.
     */
    @GET("/api/tag/article")
    Observable<ApiBean<TopicBean>> getTagTopicList(@Query("token") String token,@Query("id") String id,@Query("type") int type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Shows listed under a tag, decoded into the same YsShowBean as getShowList.
     */
    @GET("/api/tag/artshow")
    Observable<ApiBean<YsShowBean>> getTagShowList(@Query("token") String token,@Query("id") String id,@Query("page") int page,@Query("limit") int limit);

    /**
     * Sends a consultation request to an institution. The int type is chosen by the caller.
     */
    @FormUrlEncoded
    @POST("/api/institution/consult")
    Observable<ApiBean> consult(@Field("token") String token,@Field("institutionId") String institutionId,@Field("type") int type);

    /**
     * Hot subjects, capped by limit.
     */
    @FormUrlEncoded
    @POST("/api/topic/hot/issue")
    Observable<ApiBean<HotHuatiBean>> getHotIssue(@Field("limit") int limit);

    /**
     * Removes a topic bookmark added through topiccollect.
     */
    @DELETE("/api/topic/collect")
    Observable<ApiBean> topicNocollect(@Query("token") String token,@Query("id") String id);

    /**
     * Adds a topic bookmark.
     */
    @FormUrlEncoded
    @POST("/api/topic/collect")
    Observable<ApiBean> topiccollect(@Field("token") String token,@Field("id") String id);

    /**
     * Two overloads share this DELETE path. This one sends an int id only, and the next sends a
     * String id plus topictype.
     */
    @DELETE("/api/topic/delete")
    Observable<ApiBean> topicDelete(@Query("token") String token,@Query("id") int id);

    /**
     * Adds topictype to the request. If topictype is null it is omitted, and the request then
     * differs from the int overload only in how the id is typed.
     */
    @DELETE("/api/topic/delete")
    Observable<ApiBean> topicDelete(@Query("token") String token,@Query("id") String id,@Query("topictype") String topictype);

    /**
     * Hides one topic through a form POST of its id.
     */
    @FormUrlEncoded
    @POST("/api/topic/notShow")
    Observable<ApiBean> notShow(@Field("token") String token,@Field("topicId") String topicId);

    /**
     * Enrollment uses a serialized body, with the token in a header.
     */
    @POST("/api/institution/enroll")
    Observable<ApiBean> singUpInstitution(@Body PostSginBean postSginBean,@Header("token") String token);

    /**
     * Collections of a user id. This call and the four after it all take token, id, page and
     * limit, and differ only in path and result bean.
     */
    @GET("/api/user/collect/institution")
    Observable<ApiBean<CollectInstitutionBean>> getCollectInstitution(@Query("token") String token, @Query("id") int id,@Query("page") int page,@Query("limit") int limit);

    /**
     * Bookmarked news of a user.
     */
    @GET("/api/user/collect/news")
    Observable<ApiBean<CollectNewsBean>> getCollectNews(@Query("token") String token, @Query("id") int id,@Query("page") int page,@Query("limit") int limit);
    /**
     * Bookmarked colleges of a user.
     */
    @GET("/api/user/collect/colleges")
    Observable<ApiBean<CollectSchoolBean>> getCollectSchool(@Query("token") String token, @Query("id") int id,@Query("page") int page,@Query("limit") int limit);
    /**
     * Bookmarked manuscripts of a user.
     */
    @GET("/api/user/collect/manuscript")
    Observable<ApiBean<CollectTaiciBean>> getCollectTaici(@Query("token") String token, @Query("id") int id,@Query("page") int page,@Query("limit") int limit);
    /**
     * Bookmarked articles of a user.
     */
    @GET("/api/user/collect/article")
    Observable<ApiBean<CollectTopicBean>> getCollectTopic(@Query("token") String token, @Query("id") int id,@Query("page") int page,@Query("limit") int limit);


    /**
     * Recommended users, returned as a plain list.
     */
    @GET("/api/user/recommend")
    Observable<ApiBean<List<RecommendUserBean>>> getRecommendUserList(@Query("token") String token);


    //圈子
    @FormUrlEncoded
    @POST("/api/circle/search")
    Observable<ApiBean<FaBuCircleBean>> getFabuCircle(@Field("name") String name, @Field("type") Long type, @Field("page") int page, @Field("limit") int limit, @Field("token") String token);

    /**
     * Creates a circle from a serialized body, with the token in a header.
     */
    @POST("/api/circle")
    Observable<ApiBean> creatCircle(@Body PostCircleBean bean, @Header("token") String token);

    /**
     * Circles the user follows, paged through form fields.
     */
    @FormUrlEncoded
    @POST("/api/circle/myFollow")
    Observable<ApiBean<MyCircleBean>> getMyCircle(@Field("token") String token,@Field("page") int page, @Field("limit") int limit);

    /**
     * Circle detail by String id.
     */
    @GET("/api/circle/info")
    Observable<ApiBean<CirCleInfoBean>> getCircleInfo(@Query("token") String token, @Query("id") String id);

    /**
     * Members of an int circle id. A null username drops that filter.
     */
    @GET("/api/circle/users")
    Observable<ApiBean<CircleUserBean>> getCircleUserList(@Query("id") int id,@Query("username") String username, @Query("page") int page, @Query("limit") int limit);

    /**
     * lat and lng are primitives and are always sent. minAge, maxAge and the sex argument s are
     * boxed, so null removes that filter: minAge 18 with maxAge and s null sends only minAge=18
     * besides the location and paging.
     */
    @GET("/api/user/nearby")
    Observable<ApiBean<NearBean>> nearby(@Query("token") String token, @Query("lat") double lat, @Query("lng") double lng, @Query("minAge") Integer minAge, @Query("maxAge") Integer maxAge, @Query("sex") Integer s, @Query("page") int page, @Query("limit") int limit);
    /**
     * Same path as nearby but a POST. The boolean is sent as the form value "true" or "false".
     */
    @FormUrlEncoded
    @POST("/api/user/nearby")
    Observable<ApiBean> setNearby(@Field("token") String token, @Field("type") boolean s);

    /**
     * Reads the visibility flag that setVisual writes on the same path.
     */
    @GET("/api/user/visual")
    Observable<ApiBean<Boolean>> isvisual(@Query("token") String token);

    /**
     * Writes the visibility flag and returns the resulting Boolean.
     */
    @FormUrlEncoded
    @POST("/api/user/visual")
    Observable<ApiBean<Boolean>> setVisual(@Field("token") String token, @Field("visual") boolean visualString);

    /**
     * In this signature limit comes before page, unlike most paged calls here. Swapping the
     * arguments sends the wrong values without any compile error.
     */
    @GET("/api/user/msg")
    Observable<ApiBean<UserMsgBean>> getMsg(@Query("token") String token, @Query("type") int type, @Query("limit") int limit, @Query("page") int page);

    /**
     * Message counts, decoded into ChatMsgBean.
     */
    @GET("/api/user/msg/count")
    Observable<ApiBean<ChatMsgBean>> getCount(@Query("token") String token);



    /**
     * Paged activity of a user id.
     */
    @GET("/api/user/activity")
    Observable<ApiBean<UserTopicBean>> getUserTopic(@Query("token") String token,@Query("id") int id, @Query("page") int page, @Query("limit") int limit);



    /**
     * Submits authentication data. isAuth and getApprovestatus read the result back.
     */
    @POST("/api/user/auth")
    Observable<ApiBean> setAuth(@Body PostApproveBean postApproveBean, @Header("token") String token);

    /**
     * Boolean answer on the same path as setAuth.
     */
    @GET("/api/user/auth")
    Observable<ApiBean<Boolean>> isAuth(@Query("token") String token);

    /**
     * Status returned as an Integer code.
     */
    @GET("/api/user/auth/status")
    Observable<ApiBean<Integer>> getApprovestatus(@Query("token") String token);

    /**
     * Index entries share the YsShowBean.ListBean item type with the pages from getShowList.
     */
    @GET("/api/art/show/index")
    Observable<ApiBean<List<YsShowBean.ListBean>>> getShowIndex(@Query("token") String token);

    /**
     * lat and lng are boxed Doubles and are omitted when null. page is always sent, and there is
     * no limit parameter.
     */
    @GET("/api/art/show")
    Observable<ApiBean<YsShowBean>> getShowList(@Query("token") String token,@Query("type") int type,@Query("adcode") String adcode,@Query("lat") Double lat,@Query("lng") Double lng,@Query("page") int page);

    /**
     * lat and lng are primitive doubles here, so they are always sent.
     */
    @GET("/api/art/show/users")
    Observable<ApiBean<NearUserBean>> getNearUser(@Query("adcode") String adcode,@Query("lat") double lat,@Query("lng") double lng);

    /**
     * Uploads manuscript text as form fields, which keeps long content in the body and out of the
     * URL.
     */
    @FormUrlEncoded
    @POST("/api/manuscript/upload")
    Observable<ApiBean> uploadmanuscript(@Field("token") String token,@Field("title") String title,@Field("content") String content);

    /**
     * Takes an int id, while the add and delete manuscript calls take Strings.
     */
    @GET("/api/manuscript/collect")
    Observable<ApiBean<Boolean>> isCollect(@Query("token") String token,@Query("id") int id);

    /**
     * Bookmarks a manuscript; deleteTaiciCollect removes it.
     */
    @FormUrlEncoded
    @POST("/api/manuscript/collect")
    Observable<ApiBean> addTaiciCollect(@Field("token") String token,@Field("id") String id);

    /**
     * Removes the manuscript bookmark.
     */
    @DELETE("/api/manuscript/collect")
    Observable<ApiBean> deleteTaiciCollect(@Query("token") String token, @Query("id") String id);

    /**
     * Bookmarks a news item by int id.
     */
    @FormUrlEncoded
    @POST("/api/news/collect")
    Observable<ApiBean> addNewsCollect(@Field("token")String token,@Field("id")int id);

    /**
     * Removes the news bookmark.
     */
    @DELETE("/api/news/collect")
    Observable<ApiBean> deleteNewsCollect(@Query("token") String token, @Query("id") int id);

    /**
     * Bookmarks an institution by int id.
     */
    @FormUrlEncoded
    @POST("/api/institution/collect")
    Observable<ApiBean> addInstitutionCollect(@Field("token") String token,@Field("id") int id);

    /**
     * Removes the institution bookmark.
     */
    @DELETE("/api/institution/collect")
    Observable<ApiBean> deleteInstitutionCollect(@Query("token") String token, @Query("id") int id);

    /**
     * Feedback as a serialized body, with the token in a header.
     */
    @POST("/api/user/feedback")
    Observable<ApiBean> feedback(@Body PostfeedbackBean postfeedbackBean,@Header("token") String token);

    //举报用户
    @POST("/api/user/report")
    Observable<ApiBean> report(@Body PostReportBean postReportBean,@Header("token") String token);

    /**
     * Overloads report on the same endpoint with a different body class. Java picks the overload
     * from the static type of the argument.
     */
    @POST("/api/user/report")
    Observable<ApiBean> report(@Body PostReport postReport,@Header("token") String token);


    /**
     * Paged blacklist.
     */
    @GET("/api/user/blacklist")
    Observable<ApiBean<BlacklistBean>> blacklist(@Query("token") String token,@Query("page")int page,@Query("limit")int limit);

    /**
     * Removes one user from the blacklist by int id.
     */
    @DELETE("/api/user/cancelBlacklist")
    Observable<ApiBean> cancelBlacklist(@Query("token") String token,@Query("blacklistUserId") int blacklistUserId);

    /**
     * Both this call and the four typed searches below hit /api/search. This one sends only token
     * and q, and the typed searches add type, page and limit.
     */
    @GET("/api/search")
    Observable<ApiBean<SearchAllBean>> searchAll(@Query("token") String token, @Query("q") String q);

    /**
     * Aggregate search on its own path.
     */
    @GET("/api/search/aggregate")
    Observable<ApiBean<SearchAggregateBean>> search_all(@Query("token") String token, @Query("q") String q);

    /**
     * Each typed search declares its own result bean, so the type String passed must select
     * results that fit that bean.
     */
    @GET("/api/search")
    Observable<ApiBean<SearchUserBean>> search_user(@Query("token") String token,@Query("q") String q,@Query("type") String type, @Query("page") int page,@Query("limit") int limit);

    /**
     * Institution variant of the typed search.
     */
    @GET("/api/search")
    Observable<ApiBean<SearchInstitutionBean>> search_institution(@Query("token") String token, @Query("q") String q,@Query("type") String type, @Query("page") int page,@Query("limit") int limit);

    /**
     * College variant of the typed search, overloading the earlier search_school.
     */
    @GET("/api/search")
    Observable<ApiBean<SearchSchoolBean>> search_school(@Query("token") String token,@Query("q") String q, @Query("type") String type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Article variant of the typed search.
     */
    @GET("/api/search")
    Observable<ApiBean<SearchArticlesBean>> search_articles(@Query("token") String token,@Query("q") String q,@Query("type") String type, @Query("page") int page,@Query("limit") int limit);




    /**
     * A null name or type drops that filter. page and limit are always sent.
     */
    @GET("/api/circle")
    Observable<ApiBean<QuanziBean>> getAllCircle(@Query("name") String name,@Query("type") Integer type,@Query("page") int page,@Query("limit") int limit,@Query("token") String token);

    /**
     * Course detail by int courseId, with no token.
     */
    @GET("/api/institution/getCourseInfo")
    Observable<ApiBean<ClassDetailsBean>> getCourseInfo(@Query("courseId") int courseId);

    /**
     * Participation notice, returned untyped.
     */
    @GET("/api/groupbooking/getParticipationNotice")
    Observable<ApiBean> getParticipationNotice();

    /**
     * Cancels an order by its long orderNo. The refund variant below uses a separate path.
     */
    @FormUrlEncoded
    @POST("/api/groupbooking/cancelGroupbookingOrder")
    Observable<ApiBean> cancelNoOrder(@Field("token") String token,@Field("orderNo") long orderNo);

    /**
     * Refund-and-cancel for an order, with the same token and orderNo fields.
     */
    @FormUrlEncoded
    @POST("/api/groupbooking/refundAndCancelGroupbookingOrder")
    Observable<ApiBean> cancelOKOrder(@Field("token") String token,@Field("orderNo") long orderNo);

    /**
     * Paged group list, filtered by a status String that is omitted if null.
     */
    @GET("/api/groupbooking/myGroupList")
    Observable<ApiBean<MyOrdersBean>> myGroupList(@Query("token") String token,@Query("groupbookingStatus") String groupbookingStatus,@Query("page") int page,@Query("limit") int limit);


    /**
     * Reply detail by int replyId.
     */
    @GET("/api/topic/replyInfo")
    Observable<ApiBean<ReplyInfoBean>> replyInfo(@Query("token") String token,@Query("replyId") int replyId);

    /**
     * Collection figures returned as a list of Integers for the given user id.
     */
    @GET("/api/user/collects")
    Observable<ApiBean<List<Integer>>> getcollectsNum(@Query("token") String token,@Query("id") int id);

    /**
     * Places a group-booking order. Retrofit does not care about annotation order, so
     * header-before-body here works the same as body-before-header elsewhere.
     */
    @POST("/api/groupbooking/participation")
    Observable<ApiBean<ParticipationBean>> participation(@Header("token") String token, @Body PostOrderBean postOrderBean);

    /**
     * The id is substituted into the path, so id 42 requests /api/groupbooking/course/42.
     */
    @GET("/api/groupbooking/course/{id}")
    Observable<ApiBean<OrderDetailsBean>> orderDetails(@Path("id") int id,@Query("token") String token);

    /**
     * Order info by the long order number that the cancel calls and queryPayStatus also take.
     */
    @GET("/api/groupbooking/orderInfo")
    Observable<ApiBean<OrderInfoBean>> orderInfo(@Query("token") String token,@Query("orderNo") long id);

    /**
     * Shares the endpoint and body with WXPay and differs only in decoding: here the payload is
     * left untyped.
     */
    @POST("/api/pay/placeOrder")
    Observable<ApiBean> ZFBPay(@Body PostPayWXBean bean,@Header("token") String token);

    /**
     * Decodes the same placeOrder reply as a PayWXBean.
     */
    @POST("/api/pay/placeOrder")
    Observable<ApiBean<PayWXBean>> WXPay(@Body PostPayWXBean bean,@Header("token") String token);
    /**
     * Bind status for the token's account.
     */
    @GET("/api/user/bind/status")
    Observable<ApiBean<StatusBean>> getstatus(@Query("token") String token);

    /**
     * The argument is sent under the query name mobiles, whatever the Java parameter is called.
     */
    @GET("/api/user/address")
    Observable<ApiBean<List<ContactBean>>> getusers(@Query("mobiles") String userId);

    /**
     * Each group call sends a groupId form field.
     */
    @FormUrlEncoded
    @POST("/api/im/createChatGroup")
    Observable<ApiBean> createChatGroup(@Field("groupId") String groupId);

    /**
     * Dissolves a chat group by groupId.
     */
    @FormUrlEncoded
    @POST("/api/im/dissolveChatGroup")
    Observable<ApiBean> dissolveChatGroup(@Field("groupId") String groupId);

    /**
     * Sends only the groupId. No member list is part of this request.
     */
    @FormUrlEncoded
    @POST("/api/im/modifyChatGroupMembers")
    Observable<ApiBean> modifyChatGroupMembers(@Field("groupId") String groupId);

    /**
     * Renames a group, sending groupId and groupName as form fields.
     */
    @FormUrlEncoded
    @POST("/api/im/modifyChatGroupName")
    Observable<ApiBean> modifyChatGroup(@Field("groupId") String groupId,@Field("groupName") String groupName);

    /**
     * Groups of a course, capped by limit with no page parameter.
     */
    @GET("/api/groupbooking/course/groupList")
    Observable<ApiBean<OrderGroupListBean>> groupList(@Query("id") int id,@Query("limit") int limit);

    /**
     * A GET that carries the token in a header instead of the query.
     */
    @GET("/api/institution/gold")
    Observable<ApiBean<List<GoldBean>>> getGold(@Header("token") String token);

    /**
     * All four filters are boxed and are omitted when null.
     */
    @GET("/api/user/exam")
    Observable<ApiBean<List<ExamBean>>> getExamList(@Query("token") String token, @Query("minAge") Integer minAge, @Query("maxAge") Integer maxAge, @Query("academy") Integer academy, @Query("sex") Integer sex);


    /**
     * Circle types reuse the HomeNewsBean list shape.
     */
    @GET("/api/circle/types")
    Observable<ApiBean<List<HomeNewsBean>>> getTypes();

    /**
     * Hot circles for the token.
     */
    @GET("/api/circle/hot")
    Observable<ApiBean<List<HotCircleBean>>> getHotCircle(@Query("token") String token);

    /**
     * Paged replies under one answer, decoded into the ReplyTwoBean also used for topic
     * sub-replies.
     */
    @GET("/api/interlocution/reply")
    Observable<ApiBean<ReplyTwoBean>> getHuiDaTwoList(@Query("token") String token,@Query("id") int id,@Query("page") int page,@Query("limit") int limit);

    /**
     * The argument is sent as the groupId form field.
     */
    @FormUrlEncoded
    @POST("/api/user/group/users")
    Observable<ApiBean<List<GroupUserBean>>> getGroupUsers(@Field("token") String token, @Field("groupId")String userId);


    /**
     * Polls payment status for a long orderNo and a payChannel String.
     */
    @FormUrlEncoded
    @POST("/api/pay/queryPayStatus")
    Observable<ApiBean> queryPayStatus(@Field("token") String token, @Field("orderNo") long orderNo, @Field("payChannel") String payChannel);

    /**
     * Paged group search, where type and q are dropped when null.
     */
    @GET("/api/im/searchGroup")
    Observable<ApiBean<GroupBean>> searchGroup(@Query("type") String type, @Query("token") String token,@Query("q") String q, @Query("page") int page, @Query("limit") int limit);


    /**
     * Creates a trip entry. The calls below list, read, update and delete trips on the same
     * resource.
     */
    @POST("/api/trip")
    Observable<ApiBean> addStroke(@Body PostStrokeBean bean, @Header("token") String token);

    /**
     * Paged trip list.
     */
    @GET("/api/trip")
    Observable<ApiBean<StrokeBean>> getStrokeList(@Query("token") String token, @Query("page") int page, @Query("limit") int limit);

    /**
     * Trip detail by int id.
     */
    @GET("/api/trip/info")
    Observable<ApiBean<StrokeInfoBean>> getStrokeInfo(@Query("token") String token, @Query("id") int id);

    /**
     * Updates a trip with a form POST; this id is a String, unlike the int ids of info and delete.
     */
    @FormUrlEncoded
    @POST("/api/trip/update")
    Observable<ApiBean> editStroke(@Field("token") String token, @Field("id") String id,@Field("content") String content);

    /**
     * Deletes a trip by int id through query parameters.
     */
    @DELETE("/api/trip")
    Observable<ApiBean> deleteStroke(@Query("token") String token, @Query("id") int id);

    /**
     * Retrofit expands the array into repeated fields, so ["1","2"] is sent as userId=1&userId=2.
     */
    @FormUrlEncoded
    @POST("/api/user/group/msg")
    Observable<ApiBean> inviteUser(@Field("token") String token, @Field("groupId") String groupId,@Field("userId") String[] userId);

    /**
     * Paged course list of one institution.
     */
    @GET("/api/institution/getAllCourseList")
    Observable<ApiBean<InstitutionClassBean>> curriculum(@Query("id") int id,@Query("page") int page,@Query("limit") int limit);

    /**
     * Like upLoadAvatar, passes a caller-built RequestBody through untouched and reads a String
     * payload.
     */
    @POST("/api/file/convert")
    Observable<ApiBean<String>> upMp3(@Body RequestBody requestBody);
}
