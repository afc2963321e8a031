/*
 * Gives the rest of the app one place to make server requests. Each public method forwards its
 * arguments to the matching ApiService method, adding a fixed value in a few cases, and returns
 * that call's RxJava Observable with ApiUtils transformers composed onto it. Methods that return a
 * bean, list, Boolean, Integer or String chain ApiUtils.handleResult() first, to turn the service
 * response into that payload type. The ApiBean methods and checkCourse skip that step and hand the
 * service result straight to the caller. Every chain ends with ApiUtils.io_main(). The only state
 * is the lazily built singleton and the ApiService it took from Api, so callers reach every
 * request through getInstance().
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

public class DataManager {
    /**
     * The one shared instance. It is created on the first getInstance() call and never cleared or
     * replaced, so every later request goes through the same object.
     */
    private static DataManager instance;
    /**
     * Read once, when the singleton is constructed; later requests reuse this reference rather
     * than asking Api again. The first getInstance() call is therefore also the point where
     * Api.getInstance() is first reached from this class.
     */
    private ApiService apiService = Api.getInstance().getApiService();

    /**
     * Builds the instance on first use with a plain null check and returns that same object on
     * every later call. No request method is static, so this is the only way in.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public Observable<LoginEntity> login(String session, String phone, String checkNum, String mobileType, String mobileNum) {

        // Passes the five strings to ApiService.login in the same order. This is the only method
        // here that emits a LoginEntity; the password, code, combined and third-party logins below
        // emit UserBean instead.
        return apiService.login(session, phone, checkNum, mobileType, mobileNum)

                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<String> upload(RequestBody requestBody) {
        // Delegates to upLoadAvatar, whose name differs from this method's. The caller's
        // RequestBody goes through untouched, and the emitted String is the payload handleResult
        // extracts.
        return apiService.upLoadAvatar(requestBody)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    public Observable<IsRegisterBean> isRegister(String mobile) {
        // Only the mobile string is sent, and the answer comes back unwrapped as an
        // IsRegisterBean.
        return apiService.isRegister(mobile)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<ApiBean> getCode(String mobile) {
        // Skips handleResult, so the caller gets the whole ApiBean and reads the outcome from it.
        // login_getCode, registerOrLogin_getCode and getVerifyCode share this shape and differ
        // only in the ApiService endpoint they call.
        return apiService.getCode(mobile)
                .compose(ApiUtils.io_main());
    }

    public Observable<ApiBean> login_getCode(String mobile) {
        // Same single-mobile request as getCode, sent to the login-specific code endpoint; the raw
        // ApiBean is returned.
        return apiService.login_getCode(mobile)
                .compose(ApiUtils.io_main());
    }

    public Observable<ApiBean> registerOrLogin_getCode(String mobile) {
        // Code request for the combined flow that registerOrLogin completes; the result is left as
        // a raw ApiBean.
        return apiService.registerOrLogin_getCode(mobile)
                .compose(ApiUtils.io_main());
    }

    public Observable<UserBean> register(PostRegisterBean postRegisterBean) {
        // Sends a PostRegisterBean with no token and emits the UserBean that handleResult
        // extracts. register_update reuses the same body type but adds a token.
        return apiService.register(postRegisterBean)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<UserBean> register_update(PostRegisterBean postRegisterBean, String token) {
        // The token goes as the second argument, after the body. Most body-plus-token methods in
        // this class share this (body, token) order; participation is the exception.
        return apiService.register_update(postRegisterBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<UserBean> pwd_login(PostLoginBean postLoginBean) {
        // Password login takes a PostLoginBean, while code_login and registerOrLogin share
        // PostCodeBean. All three emit UserBean.
        return apiService.pwd_login(postLoginBean)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<UserBean> code_login(PostCodeBean postCodeBean) {
        // Uses the same PostCodeBean as registerOrLogin but calls a different endpoint. The caller
        // picks the flow by picking the method.
        return apiService.code_login(postCodeBean)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<UserBean> registerOrLogin(PostCodeBean postCodeBean) {
        // Body shape matches code_login; the result is unwrapped to UserBean.
        return apiService.registerOrLogin(postCodeBean)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());

    }

    public Observable<ApiBean> getVerifyCode(String phone) {
        // Raw ApiBean result with only the phone number sent, the same shape as getCode.
        return apiService.getVerifyCode(phone)
                .compose(ApiUtils.io_main());

    }

    public Observable<ApiBean> resetPassword(PostPwdBean postPwdBean) {
        // Takes a PostPwdBean with no token and returns the raw ApiBean.
        return apiService.resetPassword(postPwdBean)
                .compose(ApiUtils.io_main());

    }

    //首页banner
    public Observable<List<BannerBean>> getBanner(int type) {
        // The int type goes through unchanged, and the stream emits the whole list in one onNext
        // once handleResult has unwrapped it.
        return apiService.getBanner(type)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //首页展示
    public Observable<List<YsShowBean.ListBean>> getShowIndex(String token) {
        // Emits the inner YsShowBean.ListBean items directly. getShowList and getTagShowList emit
        // the outer YsShowBean instead.
        return apiService.getShowIndex(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取学校列表
    public Observable<SchoolBean> getCollegeList(String cityCode, String batch, String name, String major, int page, int limit, String token, String type) {
        // All eight arguments go in the same order, with type last. Here page and limit are ints,
        // while the three-argument search_school overload takes them as Strings.
        return apiService.getCollegeList(cityCode, batch, name, major, page, limit, token, type)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    /**
     * Takes only the numeric id and no token, and emits a list of MajorBean.
     */
    public Observable<List<MajorBean>> getMajor(int id) {
        return apiService.getMajor(id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    /**
     * Paged institution list keyed by a String code; the token comes after page and limit.
     */
    public Observable<InstitutionBean> getInstitution(String code, int page, int limit, String token) {
        return apiService.getInstitution(code, page, limit, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    public Observable<InstitutionBean> search_Institution(int page, int limit, String token, String name) {
        // This differs from search_institution further down only by letter case. It has a
        // different parameter order, no type argument, and emits InstitutionBean rather than
        // SearchInstitutionBean.
        return apiService.search_Institution(page, limit, token, name)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //技能趣味切换条目
    public Observable<List<HomeNewsBean>> getSpecialty(String type, String parent) {
        // getSpecialty, getHomeNew and getTypes all emit List<HomeNewsBean>, so one adapter item
        // type can serve all three.
        return apiService.getSpecialty(type, parent)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //赚取金币活动列表
    public Observable<List<GoldBean>> getGold(String token) {
        // Only the token is sent; the result is unwrapped to a list of GoldBean.
        return apiService.getGold(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //报名
    public Observable<ApiBean> findInstitution(PostInsitutionBean postInsitutionBean, String token) {
        // Returns the raw ApiBean, so success or failure of the submission has to be read from the
        // envelope by the caller.
        return apiService.findInstitution(postInsitutionBean, token)
                .compose(ApiUtils.io_main());
    }

    //课程
    public Observable<List<KeChengBean>> getkeCheng(int id) {
        // Delegates to getKecheng, whose capitalization differs from this method's name.
        return apiService.getKecheng(id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //我的报名
    public Observable<ApiBean> singUpInstitution(PostSginBean postSginBean, String token) {
        // Same (body, token) raw-ApiBean shape as findInstitution, with a PostSginBean body.
        return apiService.singUpInstitution(postSginBean, token)
                .compose(ApiUtils.io_main());
    }

    //获取首页新闻列表
    public Observable<List<HomeNewsBean>> getHomeNew() {
        // Takes no arguments and no token.
        return apiService.getHomeNew()
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //语音上传
    public Observable<String> upMp3(RequestBody requestBody) {
        // Same shape as upload: the caller's RequestBody goes through untouched and a String is
        // emitted, but it calls the upMp3 endpoint.
        return apiService.upMp3(requestBody)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取发布的列表
    public Observable<FaBuCircleBean> getFabuCircle(String name, Long type, int page, int limit, String token) {
        // The type argument is a boxed Long, so a caller can pass null; the value reaches
        // ApiService as given.
        return apiService.getFabuCircle(name, type, page, limit, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //提交发布的内容
    public Observable<ApiBean> postTopic(PostReleaseBean postReleaseBean, String token) {
        // Returns the raw ApiBean, unlike the comment and answer posts below, which emit the
        // created item.
        return apiService.postTopic(postReleaseBean, token)
                .compose(ApiUtils.io_main());
    }

    //获取热门话题
    public Observable<HotHuatiBean> getHotIssue(int limit) {
        // Only a limit is sent, with no page or token, so every call asks for the first limit
        // entries.
        return apiService.getHotIssue(limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //搜索话题
    public Observable<IssueBean> searchHuati(String name) {
        // Emits an IssueBean built from the search name.
        return apiService.searchHuati(name)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //创建话题
    public Observable<Tag> creatHuati(String name, String token) {
        // Delegates to creatHuaTi and emits the created Tag. getTag further down looks a tag up by
        // name.
        return apiService.creatHuaTi(name, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取圈子分类
    public Observable<List<HomeNewsBean>> getTypes() {
        // Takes no arguments; emits the same HomeNewsBean list type as getSpecialty.
        return apiService.getTypes()
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //创建圈子
    public Observable<ApiBean> creatCircle(PostCircleBean postCircleBean, String token) {
        // Returns the raw ApiBean rather than the created circle.
        return apiService.creatCircle(postCircleBean, token)
                .compose(ApiUtils.io_main());
    }

    //获取我的圈子列表
    public Observable<MyCircleBean> getMyCircle(String token, int page, int limit) {
        // Here the token comes before page and limit; the order must match ApiService.getMyCircle.
        return apiService.getMyCircle(token, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取热门圈子
    public Observable<List<HotCircleBean>> getHotCircle(String token) {
        // The token is the only argument.
        return apiService.getHotCircle(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取所有圈子列表
    public Observable<QuanziBean> getAllCircle(String name, Integer type, int page, int limit, String token) {
        // The type is a boxed Integer and can be null, while page and limit are primitive ints
        // that always carry a value.
        return apiService.getAllCircle(name, type, page, limit, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取圈子信息
    public Observable<CirCleInfoBean> getCircleInfo(String token, String id) {
        // The circle id is a String here, though CircleFollow and getCircleUserList take an int
        // id.
        return apiService.getCircleInfo(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取圈子话题列表
    public Observable<TopicBean> getTopicList(String token, String id, int order, int page, int limit) {
        // Has the same parameters and result type as getHomeTopicList; only the endpoint differs.
        // The order argument is an int passed through as is.
        return apiService.getTopicList(token, id, order, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取帖子详情
    public Observable<TopicDetailBean> getTopicDetail(String token, String id) {
        // Takes a String id, whereas getProblemDetail takes an int id.
        return apiService.getTopicDetail(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取首页话题列表
    public Observable<TopicBean> getHomeTopicList(String token, String id, int order, int page, int limit) {
        // Same signature and TopicBean result as getTopicList, sent to the home-list endpoint.
        return apiService.getHomeTopicList(token, id, order, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //发布评论
    public Observable<ReplayBean.ListBeanX> commentTopic(PostCommentBean postCommentBean, String token) {
        // Emits a single ReplayBean.ListBeanX, which is a nested type of the ReplayBean that
        // getReply emits.
        return apiService.commentTopic(postCommentBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //发布针对评论
    public Observable<ReplyTwoBean.ListBean> commentTopic2(PostCommentBean postCommentBean, String token) {
        // Emits ReplyTwoBean.ListBean, the nested type of the ReplyTwoBean that getReplyTwoList
        // returns.
        return apiService.commentTopic2(postCommentBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //发布针对回答评论
    public Observable<ReplyTwoBean.ListBean> commentProblem(PostCommentBean postCommentBean, String token) {
        // Shares its PostCommentBean body and ReplyTwoBean.ListBean result with commentTopic2, but
        // calls the problem-comment endpoint.
        return apiService.commentProblem(postCommentBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取评论，每页20条
    public Observable<ReplayBean> getReply(String token, String id, String mainuser, int order, int page) {
        // The page size is the literal 20 passed to ApiService, so callers control only the page
        // index. For example, page 3 always asks the server for that page at a limit of 20.
        return apiService.getReply(token, id, mainuser, order, page, 20)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取问答列表
    public Observable<ProblemBean> getProblem(String token, int order, int page, int limit) {
        // Paging and order are all primitive ints and the token comes first.
        return apiService.getProblem(token, order, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取问题详情
    public Observable<ProblemDetailBean> getProblemDetail(String token, int id) {
        // The id is an int here, unlike the String id used by getTopicDetail.
        return apiService.getProblemDetail(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取问题答复列表
    public Observable<ProblemListBean> getProblemList(String token, int id, int page, int limit) {
        // Emits ProblemListBean; postHuada returns that bean's nested ListBean for a single new
        // answer.
        return apiService.getProblemList(token, id, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //发布回答
    public Observable<ProblemListBean.ListBean> postHuada(PostProblemBean postProblemBean, String token) {
        // Emits ProblemListBean.ListBean, the same nested type listed by getProblemList.
        return apiService.postHuada(postProblemBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取回复的list
    public Observable<ReplyTwoBean> getReplyTwoList(String token, int parentId, int page, int limit) {
        // Paged by parentId; the result type matches getHuiDaTwoList.
        return apiService.getReplyTwoList(token, parentId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取回答针对回答列表
    public Observable<ReplyTwoBean> getHuiDaTwoList(String token, int parentId, int page, int limit) {
        // Same parameters and ReplyTwoBean result as getReplyTwoList, sent to the answer-reply
        // endpoint.
        return apiService.getHuiDaTwoList(token, parentId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取展示列表
    public Observable<YsShowBean> getShowList(String token, int type, String adcode, Double lat, Double lng, int page) {
        // The lat and lng values are boxed Doubles and may be null. There is no limit parameter,
        // so the page size comes from the ApiService side.
        return apiService.getShowList(token, type, adcode, lat, lng, page)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取推荐用户列表
    public Observable<List<RecommendUserBean>> getRecommendUserList(String token) {
        // Only the token is sent; the result is a list of RecommendUserBean.
        return apiService.getRecommendUserList(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取附近的人
    public Observable<NearUserBean> getNearUser(String adcode, double lat, double lng) {
        // Takes no token, and lat/lng are primitive doubles here, unlike getShowList. nearby below
        // is the token-and-filter version.
        return apiService.getNearUser(adcode, lat, lng)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取学习列表
    public Observable<StrokeBean> getStrokeList(String token, int page, int limit) {
        // Paged by page and limit after the token.
        return apiService.getStrokeList(token, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //添加学习笔记
    public Observable<ApiBean> addStroke(PostStrokeBean postStrokeBean, String token) {
        // Returns the raw ApiBean; the added note is not emitted.
        return apiService.addStroke(postStrokeBean, token)
                .compose(ApiUtils.io_main());
    }

    //删除学习笔记
    public Observable<ApiBean> deleteStroke(String token, int id) {
        // Takes an int id, the same type getStrokeInfo uses.
        return apiService.deleteStroke(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取笔记详情
    public Observable<StrokeInfoBean> getStrokeInfo(String token, int id) {
        // The int id matches deleteStroke, and the result is unwrapped to StrokeInfoBean.
        return apiService.getStrokeInfo(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //编辑笔记详情
    public Observable<ApiBean> editStroke(String token, final String id, final String content) {
        // Takes the id as a String even though deleteStroke and getStrokeInfo take an int, so
        // callers convert before calling.
        return apiService.editStroke(token, id, content)
                .compose(ApiUtils.io_main());
    }

    //判断太次是否被收藏
    public Observable<Boolean> isCollect(String token, final int id) {
        // Emits a Boolean for an int id, while the matching add and delete calls below take the id
        // as a String.
        return apiService.isCollect(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //添加太刺收藏
    public Observable<ApiBean> addTaiciCollect(String token, final String id) {
        // The id is a String, in contrast to the int id isCollect takes for the same item kind.
        return apiService.addTaiciCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //取消太刺收藏
    public Observable<ApiBean> deleteTaiciCollect(String token, final String id) {
        // Paired with addTaiciCollect: a separate endpoint rather than a toggle, so the caller
        // chooses based on the current state.
        return apiService.deleteTaiciCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //添加学校收藏
    public Observable<ApiBean> addCollegeCollect(String token, final String id) {
        // The college id is a String here, though collegeInfo takes an int.
        return apiService.addCollegeCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //取消学校收藏
    public Observable<ApiBean> deleteCollegeCollect(String token, final String id) {
        // The counterpart of addCollegeCollect, with the same argument types.
        return apiService.deleteCollegeCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //添加机构收藏
    public Observable<ApiBean> addInstitutionCollect(String token, final int id) {
        // The institution id is an int, matching getInstitutionInfo.
        return apiService.addInstitutionCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //取消机构收藏
    public Observable<ApiBean> deleteInstitutionCollect(String token, final int id) {
        // The counterpart of addInstitutionCollect, taking the same int id.
        return apiService.deleteInstitutionCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取所有考试信息
    public Observable<List<ExamBean>> getExamList(String token, Integer minAge, Integer maxAge, Integer academy, Integer sex) {
        // Every filter is a boxed Integer, so any of them can be left null by the caller and is
        // passed on as given.
        return apiService.getExamList(token, minAge, maxAge, academy, sex)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取新闻列表
    public Observable<NewsBean> getNewList(String token, String type, int page, int limit) {
        // The type is a String and page and limit are ints, all sent after the token.
        return apiService.getNewList(token, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //判断新闻是否收藏
    public Observable<Boolean> news_Iscollect(int id, String token) {
        // The argument order is (id, token), reversed from addNewsCollect and deleteNewsCollect,
        // which take (token, id).
        return apiService.news_Iscollect(id, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //添加新闻收藏
    public Observable<ApiBean> addNewsCollect(String token, final int id) {
        // Returns the raw ApiBean; the collected state is not emitted.
        return apiService.addNewsCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //取消新闻收藏
    public Observable<ApiBean> deleteNewsCollect(String token, final int id) {
        // The undo call for addNewsCollect, with the same (token, id) order.
        return apiService.deleteNewsCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //帖子点赞
    public Observable<ApiBean> topIcZan(String token, final String id) {
        // Like and unlike are separate endpoints, so the caller decides which to call from the
        // state it already shows.
        return apiService.topIcZan(token, id)
                .compose(ApiUtils.io_main());
    }

    //帖子取消点赞
    public Observable<ApiBean> topIcNoZan(String token, final String id) {
        // The counterpart of topIcZan with identical arguments.
        return apiService.topIcNoZan(token, id)
                .compose(ApiUtils.io_main());
    }

    //评论点赞
    public Observable<ApiBean> commentZan(String token, final String id) {
        // The same like pattern as for posts, applied to comments.
        return apiService.commentZan(token, id)
                .compose(ApiUtils.io_main());
    }

    //评论取消点赞
    public Observable<ApiBean> commentNoZan(String token, final String id) {
        // The counterpart of commentZan.
        return apiService.commentNoZan(token, id)
                .compose(ApiUtils.io_main());
    }

    //帖子收藏
    public Observable<ApiBean> topiccollect(String token, final String id) {
        // A String-id collect call that returns the raw ApiBean.
        return apiService.topiccollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //取消帖子收藏
    public Observable<ApiBean> topicNocollect(String token, final String id) {
        // The counterpart of topiccollect.
        return apiService.topicNocollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取圈子用户列表
    public Observable<CircleUserBean> getCircleUserList(int id, String username, int page, int limit) {
        // Sends no token; the username argument sits between id and the paging values.
        return apiService.getCircleUserList(id, username, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //问题收藏
    public Observable<ApiBean> problemCollect(String token, final String id) {
        // The same add/remove pattern as the other collect calls, for problems.
        return apiService.problemCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //问题取消收藏
    public Observable<ApiBean> problemNoCollect(String token, final String id) {
        // The counterpart of problemCollect.
        return apiService.problemNoCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //问答评论收藏
    public Observable<ApiBean> problemCommentCollect(String token, final String id) {
        // Collects an answer comment by its String id.
        return apiService.problemCommentCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //问答评论取消收藏
    public Observable<ApiBean> problemCommentNoCollect(String token, final String id) {
        // The counterpart of problemCommentCollect.
        return apiService.problemCommentNoCollect(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取用户帖子列表
    public Observable<UserTopicBean> getUserTopic(String token, int id, int page, int limit) {
        // The user id is a primitive int here, unlike getUserInfo's boxed Integer.
        return apiService.getUserTopic(token, id, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取个人信息
    public Observable<UserInfoBean> getUserInfo(String token, Integer id) {
        // The id is a boxed Integer, so null can be passed; the value goes to ApiService
        // unchanged.
        return apiService.getUserInfo(token, id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //用户关注
    public Observable<ApiBean> UserFollow(String token, int id) {
        // Follow and unfollow are separate calls that take an int user id.
        return apiService.UserFollow(token, id)
                .compose(ApiUtils.io_main());
    }

    //用户取消关注
    public Observable<ApiBean> UserNoFollow(String token, int id) {
        // The counterpart of UserFollow.
        return apiService.UserNoFollow(token, id)
                .compose(ApiUtils.io_main());
    }

    //圈子关注
    public Observable<ApiBean> CircleFollow(String token, int id) {
        // The same follow pattern, applied to circles by int id.
        return apiService.CircleFollow(token, id)
                .compose(ApiUtils.io_main());
    }

    //圈子关取消注
    public Observable<ApiBean> CircleNoFollow(String token, int id) {
        // The counterpart of CircleFollow.
        return apiService.CircleNoFollow(token, id)
                .compose(ApiUtils.io_main());
    }

    //保存个人信息
    public Observable<UserBean> setUserInfo(String token, String portrait, String username, Integer sex, String birthday, String region, Integer grade, Integer gradeDetails, Integer direction, Integer academy, Double score, String autograph) {
        // Forwards all twelve values in declaration order. The numeric fields are boxed, so each
        // can be null, and the saved profile comes back as a UserBean.
        return apiService.setUserInfo(token, portrait, username, sex, birthday, region, grade, gradeDetails, direction, academy, score, autograph)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //保存认证信息
    public Observable<ApiBean> setAuth(PostApproveBean postApproveBean, String token) {
        // Returns the raw ApiBean; isAuth and getstatus are the calls that read the state back.
        return apiService.setAuth(postApproveBean, token)
                .compose(ApiUtils.io_main());
    }

    //判断是否审核过
    public Observable<Boolean> isAuth(String token) {
        // Emits a Boolean, while getstatus and getApprovestatus report the state as a StatusBean
        // and an Integer.
        return apiService.isAuth(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //意见反馈
    public Observable<ApiBean> feedback(PostfeedbackBean postfeedbackBean, String token) {
        // A (body, token) call with a raw ApiBean result.
        return apiService.feedback(postfeedbackBean, token)
                .compose(ApiUtils.io_main());
    }

    //获取粉丝列表
    public Observable<FansBean> getmyFans(String token, Integer userId, int type, int page, int limit) {
        // Same parameters and FansBean result as getmyAttention. The userId is a boxed Integer
        // that may be null.
        return apiService.getmyFans(token, userId, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取关注列表
    public Observable<FansBean> getmyAttention(String token, Integer userId, int type, int page, int limit) {
        // Shares its signature and FansBean result with getmyFans but calls the follow-list
        // endpoint.
        return apiService.getmyAttention(token, userId, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取资讯收藏
    public Observable<CollectNewsBean> getCollectNews(String token, int userId, int page, int limit) {
        // Each of the five collection-list calls takes a primitive int userId and the same (token,
        // userId, page, limit) order.
        return apiService.getCollectNews(token, userId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取太刺收藏
    public Observable<CollectTaiciBean> getCollectTaici(String token, int userId, int page, int limit) {
        // The same collection-list shape, emitting CollectTaiciBean.
        return apiService.getCollectTaici(token, userId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取文章收藏
    public Observable<CollectTopicBean> getCollectTopic(String token, int userId, int page, int limit) {
        // The same shape, emitting CollectTopicBean.
        return apiService.getCollectTopic(token, userId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取学校收藏
    public Observable<CollectSchoolBean> getCollectSchool(String token, int userId, int page, int limit) {
        // The same shape, emitting CollectSchoolBean.
        return apiService.getCollectSchool(token, userId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取机构收藏
    public Observable<CollectInstitutionBean> getCollectInstitution(String token, int userId, int page, int limit) {
        // The same shape, emitting CollectInstitutionBean.
        return apiService.getCollectInstitution(token, userId, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //是否可见
    public Observable<Boolean> isvisual(String token) {
        // Reads the flag that setVisual writes.
        return apiService.isvisual(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //更新可见
    public Observable<Boolean> setVisual(String token, boolean isVisual) {
        // Sends the new boolean and emits the Boolean that handleResult extracts from the
        // response.
        return apiService.setVisual(token, isVisual)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取热门搜列表
    public Observable<List<String>> getSearchHot() {
        // Takes no arguments and emits the list of plain strings.
        return apiService.getSearchHot()
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //搜索全部
    public Observable<SearchAllBean> searchAll(String token, String q) {
        // Emits SearchAllBean, while search_all further down emits SearchAggregateBean; the two
        // hit different endpoints.
        return apiService.searchAll(token, q)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //收藏数量
    public Observable<List<Integer>> getcollectsNum(String token, int userId) {
        // Emits the counts as a list of Integer for the given userId.
        return apiService.getcollectsNum(token, userId)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //替换接口验证码
    public Observable<ApiBean> valiVerifyCode(String mobile, String verifyCode) {
        // Sends the mobile number and code together and returns the raw ApiBean.
        return apiService.valiVerifyCode(mobile, verifyCode)
                .compose(ApiUtils.io_main());
    }

    //获取用户认证状态
    public Observable<StatusBean> getstatus(String token) {
        // Emits a StatusBean; getApprovestatus returns a bare Integer instead.
        return apiService.getstatus(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //设置密码接口
    public Observable<ApiBean> setpwd(String token, String pwd) {
        // The password string is forwarded as given after the token.
        return apiService.setpwd(token, pwd)
                .compose(ApiUtils.io_main());
    }

    //获取认证状态
    public Observable<Integer> getApprovestatus(String token) {
        // Emits a single Integer that handleResult unwraps from the response.
        return apiService.getApprovestatus(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取未读消息数量
    public Observable<ChatMsgBean> getCount(String token) {
        // Only the token is sent, and the result is a ChatMsgBean.
        return apiService.getCount(token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取消息
    public Observable<UserMsgBean> getMsg(String token, int type, int limit, int page) {
        // Here limit comes before page, the reverse of most paged calls in this class, and
        // ApiService.getMsg receives them in that same order.
        return apiService.getMsg(token, type, limit, page)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取通讯录列表
    public Observable<List<ContactBean>> getusers(String mobiles) {
        // All the numbers travel in a single String, so the caller joins them before calling.
        return apiService.getusers(mobiles)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //举报
    public Observable<ApiBean> report(PostReport postReport, String token) {
        // One of two report overloads, selected by body type: this one takes PostReport, the other
        // PostReportBean.
        return apiService.report(postReport, token)
                .compose(ApiUtils.io_main());
    }

    //获取话题详情
    public Observable<HuaTiBean> getTag(String name) {
        // Looks a tag up by name without a token.
        return apiService.getTag(name)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取话题帖子列表
    public Observable<TopicBean> getTagTopicList(String token, String id, int type, int page, int limit) {
        // Emits the same TopicBean type as getTopicList and getHomeTopicList.
        return apiService.getTagTopicList(token, id, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取话题教学列表
    public Observable<YsShowBean> getTagShowList(String token, String id, int page, int limit) {
        // Paged by page and limit and emits YsShowBean, like getShowList.
        return apiService.getTagShowList(token, id, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //删除自己发的评论
    public Observable<ApiBean> topicDelete(String token, int id) {
        // One of two topicDelete overloads: this one takes an int id, the other a String id plus a
        // type.
        return apiService.topicDelete(token, id)
                .compose(ApiUtils.io_main());
    }

    //上传太刺
    public Observable<ApiBean> uploadmanuscript(String token, final String title, final String content) {
        // The title and content go straight to ApiService, and the result is a raw ApiBean.
        return apiService.uploadmanuscript(token, title, content)
                .compose(ApiUtils.io_main());
    }

    //机构注册
    public Observable<UserBean> register_institution(PostInstitution postInstitution) {
        // Sends no token and emits the resulting UserBean.
        return apiService.register_institution(postInstitution)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取附近人
    public Observable<NearBean> nearby(String token, double lat, double lng, Integer minAge, Integer maxAge, Integer sex, int page, int limit) {
        // The coordinates are primitive doubles, while the age and sex filters are boxed Integers
        // that may be null.
        return apiService.nearby(token, lat, lng, minAge, maxAge, sex, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //设置开启关闭附近人
    public Observable<ApiBean> setNearby(String token, boolean type) {
        // The boolean turns the feature on or off and is sent unchanged.
        return apiService.setNearby(token, type)
                .compose(ApiUtils.io_main());
    }

    //删除问题
    public Observable<ApiBean> delete_answer(String token, int id) {
        // Takes an int id and returns the raw ApiBean.
        return apiService.delete_answer(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取群组成员
    public Observable<List<GroupUserBean>> getGroupUsers(String token, String groupId) {
        // The group id is a String, and the members come back as a list.
        return apiService.getGroupUsers(token, groupId)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }
    //邀请用户

    public Observable<ApiBean> inviteUser(String token, String groupId, String[] members) {
        // The member array is passed to ApiService as is.
        return apiService.inviteUser(token, groupId, members)
                .compose(ApiUtils.io_main());
    }

    //发起了解
    public Observable<ApiBean> consult(String token, String institutionId, int type) {
        // The institution id is a String here, unlike the int used by getInstitutionInfo.
        return apiService.consult(token, institutionId, type)
                .compose(ApiUtils.io_main());
    }

    //搜索学校
    public Observable<SchoolBean> search_school(String name, String page, String limit) {
        // This search_school overload takes page and limit as Strings and no token. The
        // five-argument overload further down emits SearchSchoolBean instead.
        return apiService.search_school(name, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取用户可抵扣金额
    public Observable<Integer> get_discount(String id) {
        // Takes only a String id, no token, and emits the amount as an Integer.
        return apiService.get_discount(id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //更新app
    public Observable<ApkBean> apkVersion() {
        // Always sends the literal "android" as the platform argument.
        return apiService.apkVersion("android")
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取机构详情
    public Observable<InstitutionInfoBean> getInstitutionInfo(int id) {
        // Takes an int id with no token.
        return apiService.getInstitutionInfo(id)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //检查课程
    public Observable<ApkBean> checkCourse(String token, String id) {
        // Returns ApkBean without handleResult, the one non-ApiBean method here that skips it, so
        // the caller gets the service value as returned.
        return apiService.checkCourse(token, id)
                .compose(ApiUtils.io_main());
    }

    //获取学校详情
    public Observable<CollegeInfoBean> collegeInfo(int id) {
        // Always passes false as the second ApiService argument, so callers cannot change it.
        return apiService.collegeInfo(id, false)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //综合搜索
    public Observable<SearchAggregateBean> search_all(String token, String q) {
        // Differs from searchAll only in endpoint and result type.
        return apiService.search_all(token, q)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //文章搜索
    public Observable<SearchArticlesBean> search_articles(String token, String q, String type, int page, int limit) {
        // One of four typed searches sharing the (token, q, type, page, limit) order.
        return apiService.search_articles(token, q, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //用户搜索
    public Observable<SearchUserBean> search_user(String token, String q, String type, int page, int limit) {
        // The same search shape, emitting SearchUserBean.
        return apiService.search_user(token, q, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //学校搜索
    public Observable<SearchSchoolBean> search_school(String token, String q, String type, int page, int limit) {
        // Overloads the three-String search_school; Java picks this one by its five arguments.
        return apiService.search_school(token, q, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //机构搜索
    public Observable<SearchInstitutionBean> search_institution(String token, String q, String type, int page, int limit) {
        // Differs from search_Institution in case, parameters and result type.
        return apiService.search_institution(token, q, type, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }


    //创建聊天群组
    public Observable<ApiBean> createChatGroup(String groupId) {
        // The chat group methods send no token, only group identifiers.
        return apiService.createChatGroup(groupId)
                .compose(ApiUtils.io_main());
    }

    //修改群组信息

    public Observable<ApiBean> modifyChatGroup(String groupId, String groupName) {
        // Sends the group id and the new name.
        return apiService.modifyChatGroup(groupId, groupName)
                .compose(ApiUtils.io_main());
    }

    //修改群组人员
    public Observable<ApiBean> modifyChatGroupMembers(String groupName) {
        // Takes only a single string argument, passed on as is.
        return apiService.modifyChatGroupMembers(groupName)
                .compose(ApiUtils.io_main());
    }

    //解散群组
    public Observable<ApiBean> dissolveChatGroup(String groupId) {
        // Returns the raw ApiBean.
        return apiService.dissolveChatGroup(groupId)
                .compose(ApiUtils.io_main());
    }
    //搜索常建群组列表

    public Observable<GroupBean> searchGroup(String type, String token, String q, int page, int limit) {
        // The type comes first, ahead of the token, in this paged search.
        return apiService.searchGroup(type, token, q, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //举报
    public Observable<ApiBean> report(PostReportBean postReportBean, String token) {
        // The PostReportBean overload of report; the result is a raw ApiBean.
        return apiService.report(postReportBean, token)
                .compose(ApiUtils.io_main());
    }

    //获取黑名单列表
    public Observable<BlacklistBean> blacklist(String token, int page, int limit) {
        // Paged after the token and unwrapped to BlacklistBean.
        return apiService.blacklist(token, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //取消黑名单
    public Observable<ApiBean> cancelBlacklist(String token, int userId) {
        // Takes an int userId.
        return apiService.cancelBlacklist(token, userId)
                .compose(ApiUtils.io_main());
    }

    //不感兴趣
    public Observable<ApiBean> notShow(String token, String topicId) {
        // The topic id is passed as a String.
        return apiService.notShow(token, topicId)
                .compose(ApiUtils.io_main());
    }

    //删除自己发的话题
    public Observable<ApiBean> topicDelete(String token, String id, String type) {
        // The three-argument overload of topicDelete, with a String id and a type.
        return apiService.topicDelete(token, id, type)
                .compose(ApiUtils.io_main());
    }

    //设置背景
    public Observable<ApiBean> modifyBackgroudImage(String token, String modifyBackgroudImage) {
        // The image string is forwarded unchanged.
        return apiService.modifyBackgroudImage(token, modifyBackgroudImage)
                .compose(ApiUtils.io_main());
    }

    //获取回复详情
    public Observable<ReplyInfoBean> replyInfo(String token, int commentId) {
        // The comment id is an int.
        return apiService.replyInfo(token, commentId)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取机构课程
    public Observable<InstitutionClassBean> curriculum(int id, int page, int limit) {
        // Takes no token, with the paging values after the id.
        return apiService.curriculum(id, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取拼团列表
    public Observable<OrderGroupListBean> groupList(int id, int limit) {
        // Takes a limit but no page.
        return apiService.groupList(id, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取订单详情
    public Observable<OrderDetailsBean> orderDetails(int id, String token) {
        // The order is (id, token), with the token last.
        return apiService.orderDetails(id, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //参与拼团
    public Observable<ParticipationBean> participation(String token, PostOrderBean postOrderBean) {
        // The order is (token, body), the reverse of the other body-taking methods.
        return apiService.participation(token, postOrderBean)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取我的拼团
    public Observable<MyOrdersBean> myGroupList(String token, String status, int page, int limit) {
        // The status is a String filter.
        return apiService.myGroupList(token, status, page, limit)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //获取订单详情
    public Observable<OrderInfoBean> orderInfo(String token, long orderNo) {
        // The order number is a long, as in the cancel and payment-status calls.
        return apiService.orderInfo(token, orderNo)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //取消未成功开团
    public Observable<ApiBean> cancelNoOrder(String token, long orderNo) {
        // Cancelling is split across two endpoints, so the caller picks by the order's state.
        return apiService.cancelNoOrder(token, orderNo)
                .compose(ApiUtils.io_main());
    }

    //取消已成功开团
    public Observable<ApiBean> cancelOKOrder(String token, long orderNo) {
        // The counterpart of cancelNoOrder for the other case.
        return apiService.cancelOKOrder(token, orderNo)
                .compose(ApiUtils.io_main());
    }

    //微信支付
    public Observable<PayWXBean> WXPay(PostPayWXBean postPayWXBean, String token) {
        // Emits PayWXBean through handleResult, while ZFBPay takes the same body but returns a raw
        // ApiBean.
        return apiService.WXPay(postPayWXBean, token)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }

    //支付宝
    public Observable<ApiBean> ZFBPay(PostPayWXBean postPayWXBean, String token) {
        // Reuses PostPayWXBean as its body.
        return apiService.ZFBPay(postPayWXBean, token)
                .compose(ApiUtils.io_main());
    }

    //查询支付状态
    public Observable<ApiBean> queryPayStatus(String token, long orderNo, String payChannel) {
        // The payChannel string tells the server which payment path to query.
        return apiService.queryPayStatus(token, orderNo, payChannel)
                .compose(ApiUtils.io_main());
    }

    //获取拼团说明
    public Observable<ApiBean> getParticipationNotice() {
        // Takes no arguments and returns the raw ApiBean.
        return apiService.getParticipationNotice()
                .compose(ApiUtils.io_main());
    }

    //获取课程详情
    public Observable<ClassDetailsBean> getCourseInfo(int courseId) {
        // The course id is an int.
        return apiService.getCourseInfo(courseId)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }


    //第三方登录
    public Observable<UserBean> thirdParty(String type, String unionId, String name, String gender, String
            imageUrl, String timestamp, String securitySeq) {
        // Forwards all seven strings in declaration order and emits UserBean, like the other login
        // calls.
        return apiService.thirdParty(type, unionId, name, gender, imageUrl, timestamp, securitySeq)
                .compose(ApiUtils.handleResult())
                .compose(ApiUtils.io_main());
    }
}
