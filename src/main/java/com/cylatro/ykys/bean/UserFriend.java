/*
 * Holds one user's profile and relation data as plain fields, with getters and setters that mostly
 * pass values straight through. A few getters return a fixed not-set text in place of a null name,
 * school, signature, grade or major, while getStatus and toString read the raw fields. Some
 * setters also fill derived fields: the count setters fill the public *_str fields, setSex fills
 * sex_str, and setSpecialities_name fills specialitiesString. Those derived values are current
 * only if the matching setter ran after the last change.
 */
package com.cylatro.ykys.bean;

import java.util.List;

public class UserFriend {

    /**
     * userid and userId are two separate fields with their own accessors; nothing in this class
     * copies one into the other, so callers must read whichever one was filled.
     */
    private Integer userid;
    private Integer userId;
    private String code;
    private String mobile;
    private Boolean mobile_checked;
    private String action;
    private String signature;
    private String school;
    private String avatar;
    private String nick_name;
    private Boolean sex;
    private String birthday;
    private String verify_code;
    private String password;
    private String token;
    private String user_hash;
    private String province_name;
    private String qq_openid;
    private Integer followid;
    private Boolean followed;
    private Boolean blocked;
    private Boolean unfollow_letter;
    private Boolean live_notice;
    private Integer topic_count;
    private Integer fan_count;
    private Integer follow_count;
    private Integer grade;
    private String grade_name;
    private Boolean is_new;
    private String coordinate;
    private List<Integer> targets;
    private List<String> target_names;
    private List<String> target_logos;
    private String score;
    private Integer direction;
    private String direction_name;
    private List<Integer> specialities;
    private List<String> specialities_name;
    /**
     * Filled only by setSpecialities_name; it has a getter but no setter of its own.
     */
    private String specialitiesString;
    private Integer mark;
    private String remark;
    private Integer relationship;
    private String live_region;
    private String wx_openid;
    private String wb_uid;
    private Integer residence;
    private Integer reivew_count;
    private String im_token;
    /**
     * These four public *_str fields are written in this class only by setFan_count,
     * setFollow_count, setTopic_count and setSex. They stay null until those setters run, and
     * writing the count fields directly leaves them stale.
     */
    public String fan_count_str;
    public String follow_count_str;
    public String topic_count_str;
    public String sex_str;
    private String letter;

    public Integer getRelationship() {
        return relationship;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getDirection_name() {
        // Returns a fixed not-set text when no major name is stored, so callers never get null
        // here; the field itself stays null.
        return direction_name==null?"专业尚未设置":direction_name;
    }

    public void setDirection_name(String direction_name) {
        this.direction_name = direction_name;
    }

    public List<Integer> getSpecialities() {
        return specialities;
    }

    public void setSpecialities(List<Integer> specialities) {
        this.specialities = specialities;
    }

    public List<String> getSpecialities_name() {
        return specialities_name;
    }

    public void setSpecialities_name(List<String> specialities_name) {
        this.specialities_name = specialities_name;
        // also keep the names joined by commas
        if (specialities_name != null && specialities_name.size() > 0) {
            // From ["a","b"] the loop builds "a,b," and the next step drops the last comma, giving
            // "a,b"; a one-item list ["a"] gives "a", and a null element becomes the text "null".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < specialities_name.size(); i++) {
                stringBuffer.append(specialities_name.get(i) + ",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            // The text is a snapshot: if the caller later changes the stored list,
            // specialitiesString keeps the old value until this setter runs again.
            specialitiesString = stringBuffer.toString();
        } else {
            // A null or empty list clears the joined text to null rather than to an empty string.
            specialitiesString = null;
        }
    }

    public String getSpecialitiesString() {
        return specialitiesString;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public List<String> getTarget_names() {
        return target_names;
    }

    public void setTarget_names(List<String> target_names) {
        this.target_names = target_names;
    }

    public List<String> getTarget_logos() {
        return target_logos;
    }

    public void setTarget_logos(List<String> target_logos) {
        this.target_logos = target_logos;
    }

    public void setReivew_count(Integer reivew_count) {
        this.reivew_count = reivew_count;
    }

    public Integer getReivew_count() {
        return reivew_count;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getGrade_name() {
        // Like getDirection_name, a null grade name comes back as a fixed not-set text while the
        // field stays null.
        return grade_name==null?"年级尚未设置":grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public Integer getFan_count() {
        return fan_count;
    }

    public void setFan_count(Integer fan_count) {
        this.fan_count = fan_count;
        // String concatenation turns a null count into the text "null", so fan_count_str is never
        // null once this setter has run.
        fan_count_str = "" + fan_count;
    }

    public String getFan_count_str() {
        // Rebuilt from fan_count on each call instead of being read from fan_count_str; a count of
        // 12 returns "12", and a null count returns "null".
        return fan_count + "";
    }

    public String getStatus() {
        // Checks the raw fields rather than the fallback getters, so a missing grade or major
        // gives the single combined not-set text. With grade_name "G2" and direction_name "Art",
        // the result is "G2 Art专业".
        return (grade_name == null || direction_name == null) ? "年级或专业尚未设置" : grade_name + " " + direction_name + "专业";
    }

    public Integer getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(Integer follow_count) {
        this.follow_count = follow_count;
        // Unlike fan_count_str, this text carries the "关注" prefix, so a count of 5 gives "关注5".
        follow_count_str = "关注" + follow_count;
    }

    public String getFollow_count_str() {
        // Built from follow_count alone, without the prefix that setFollow_count puts into
        // follow_count_str; a count of 5 returns "5".
        return follow_count + "";
    }

    public Integer getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(Integer topic_count) {
        this.topic_count = topic_count;
        // Prefixed with "帖子", so a count of 3 gives "帖子3" and a null count gives "帖子null".
        topic_count_str = "帖子" + topic_count;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getWb_uid() {
        return wb_uid;
    }

    public void setWb_uid(String wb_uid) {
        this.wb_uid = wb_uid;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    public String getSchool() {
        // A null school here, and a null signature below, each return a fixed fallback text
        // instead of null.
        return school == null ? "未设定" : school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSignature() {
        return signature == null ? "未设置" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getUnfollow_letter() {
        return unfollow_letter;
    }

    public void setUnfollow_letter(Boolean unfollow_letter) {
        this.unfollow_letter = unfollow_letter;
    }

    public Boolean getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(Boolean live_notice) {
        this.live_notice = live_notice;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public Integer getFollowid() {
        return followid;
    }

    public void setFollowid(Integer followid) {
        this.followid = followid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getLive_region() {
        return live_region;
    }

    public void setLive_region(String live_region) {
        this.live_region = live_region;
    }

    public String getUser_hash() {
        return user_hash;
    }

    public void setUser_hash(String user_hash) {
        this.user_hash = user_hash;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public Boolean getMobile_checked() {
        return mobile_checked;
    }

    public void setMobile_checked(Boolean mobile_checked) {
        this.mobile_checked = mobile_checked;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick_name() {
        // A null nickname returns the same fallback text that getSchool uses.
        return nick_name == null ? "未设定" : nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
        // true maps to "男" and false to "女"; no value leaves no text.
        sex_str = sex == null ? null : sex ? "男" : "女";
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getResidence() {
        return residence;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset names show as null rather than the fallback texts the
        // getters return. The *_str fields show whatever their setters last stored.
        return
                "UserFriend{" +
                        "userid=" + userid +
                        ", userId=" + userId +
                        ", code='" + code + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", mobile_checked=" + mobile_checked +
                        ", action='" + action + '\'' +
                        ", signature='" + signature + '\'' +
                        ", school='" + school + '\'' +
                        ", avatar='" + avatar + '\'' +
                        ", nick_name='" + nick_name + '\'' +
                        ", sex=" + sex +
                        ", birthday='" + birthday + '\'' +
                        ", verify_code='" + verify_code + '\'' +
                        ", password='" + password + '\'' +
                        ", token='" + token + '\'' +
                        ", user_hash='" + user_hash + '\'' +
                        ", province_name='" + province_name + '\'' +
                        ", qq_openid='" + qq_openid + '\'' +
                        ", followid=" + followid +
                        ", followed=" + followed +
                        ", blocked=" + blocked +
                        ", unfollow_letter=" + unfollow_letter +
                        ", live_notice=" + live_notice +
                        ", topic_count=" + topic_count +
                        ", fan_count=" + fan_count +
                        ", follow_count=" + follow_count +
                        ", grade=" + grade +
                        ", grade_name='" + grade_name + '\'' +
                        ", is_new=" + is_new +
                        ", coordinate='" + coordinate + '\'' +
                        ", targets=" + targets +
                        ", target_names=" + target_names +
                        ", target_logos=" + target_logos +
                        ", score='" + score + '\'' +
                        ", direction=" + direction +
                        ", direction_name='" + direction_name + '\'' +
                        ", specialities=" + specialities +
                        ", specialities_name=" + specialities_name +
                        ", specialitiesString='" + specialitiesString + '\'' +
                        ", mark=" + mark +
                        ", remark='" + remark + '\'' +
                        ", relationship=" + relationship +
                        ", live_region='" + live_region + '\'' +
                        ", wx_openid='" + wx_openid + '\'' +
                        ", wb_uid='" + wb_uid + '\'' +
                        ", residence=" + residence +
                        ", reivew_count=" + reivew_count +
                        ", im_token='" + im_token + '\'' +
                        ", fan_count_str='" + fan_count_str + '\'' +
                        ", follow_count_str='" + follow_count_str + '\'' +
                        ", topic_count_str='" + topic_count_str + '\'' +
                        ", sex_str='" + sex_str + '\'' +
                        ", letter='" + letter + '\'' +
                        '}';
    }
}
