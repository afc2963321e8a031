package com.cylatro.ykys.bean;

/**
 * Mutable holder for one group-buying order as the javadoc fields list it, with plain getters and
 * setters and no validation. Field types differ on purpose. The order number is a long, the group
 * price a double, the pay channel a nullable Integer, while the course price, pay price and every
 * date are kept as raw strings. Code that compares prices or dates has to parse those strings
 * first, and code that reads the pay channel must handle null.
 */
public class OrderInfoBean {

    /**
     * groupbookingId	拼团id
     * orderNo	订单号
     * orderStatus	订单状态
     * groupbookingStatus	拼团状态
     * title	商品标题
     * headPicture	商品图片
     * institutionName	机构名称
     * groupbookingPrice	拼团价格
     * payChannel	支付渠道
     * createDate	创建时间
     * payCompleteDate	支付完成时间
     * refundCompleteDate	退款时间
     * coursePrice	课程原始价格
     * payPrice	支付价格
     * contactMan	联系人
     * contactMobile	联系电话
     */

    private int groupbookingId;
    /**
     * A long keeps order numbers above the int limit of 2147483647 intact, for example
     * 20190000000001.
     */
    private long orderNo;
    private int orderStatus;
    private int groupbookingStatus;
    private String title;
    private String headPicture;
    private String institutionName;
    /**
     * This is a double, while coursePrice and payPrice below are strings. Comparing the group
     * price with either of them therefore needs a parse, and double arithmetic can drift, for
     * example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double groupbookingPrice;
    /**
     * Boxed so that an absent channel can be null instead of 0.
     */
    private Integer payChannel;
    /**
     * Dates are stored exactly as received; no format is checked or parsed here.
     */
    private String createDate;
    private String payCompleteDate;
    private String refundCompleteDate;
    /**
     * Stored as text, so an empty or non-numeric value is accepted unchanged.
     */
    private String coursePrice;
    private String payPrice;
    private String contactMan;
    private String contactMobile;

    public int getGroupbookingId() {
        return groupbookingId;
    }

    public void setGroupbookingId(int groupbookingId) {
        this.groupbookingId = groupbookingId;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getGroupbookingStatus() {
        return groupbookingStatus;
    }

    public void setGroupbookingStatus(int groupbookingStatus) {
        this.groupbookingStatus = groupbookingStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public double getGroupbookingPrice() {
        return groupbookingPrice;
    }

    public void setGroupbookingPrice(double groupbookingPrice) {
        this.groupbookingPrice = groupbookingPrice;
    }

    /**
     * May return null, and unboxing it into an int throws NullPointerException.
     */
    public Integer getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(Integer payChannel) {
        this.payChannel = payChannel;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPayCompleteDate() {
        return payCompleteDate;
    }

    public void setPayCompleteDate(String payCompleteDate) {
        this.payCompleteDate = payCompleteDate;
    }

    public String getRefundCompleteDate() {
        return refundCompleteDate;
    }

    public void setRefundCompleteDate(String refundCompleteDate) {
        this.refundCompleteDate = refundCompleteDate;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }
}
