/*
 * Holds one broad record whose string fields are filled as needed: schedule slots by date, service
 * and shop details, order and payment states, content, title, distance and photo, each with a
 * getter and setter. It also carries class-wide state: a static page number and a public static
 * shared instance, me, that any caller can reach. Each instance also holds a public list of
 * further GetPayBean entries, so one bean can nest others. Static fields are shared by every
 * caller and skipped by Java serialization, while the list is serialized along with its entries.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPayBean implements Serializable{


  /**
   * Date plus three slot pairs: am, pm and em each have a matching _tall field, and each field of
   * a pair is set on its own, with nothing keeping the two in step.
   */
  private  String date;//日期
  private  String am;//上午
  private String am_tall;
  private String pm;//下午
  private String pm_tall;
  private String em;//傍晚
  private String em_tall;
  private String working_position;

    private String professional;//职业
    private String serve_id;//订单ID
    private String shop_name;//店铺姓名
    private String service_name;
    private String name;//验光师名字
    private  String order_id;//预约ID
    /**
     * Longitude and latitude are kept as strings, so any distance or map use must parse them
     * first.
     */
    private String optometristlon;
    private String optometristlat;

    private String remark;//评论
    private String reserve_id;
    private String user_id;
    /**
     * State values are plain strings here; no check limits what they may hold.
     */
    private String order_state;
    private String subscribe_state;
    private String serve_state;
    private String pay_state;
    private  String read_id;
    private String read_state;

    private String service_price;
    private String service_describe;

    private String content;

    private String title;
    private String distance;

    private String time;

    private String photo;

    /**
     * Public and created empty for each instance, so it is not null unless reassigned. It is
     * reachable directly and through getSubscribTimeBeans, and has no setter.
     */
    public ArrayList<GetPayBean> subscribTimeBeans = new ArrayList<GetPayBean>();
    /**
     * Static, so one page number serves the whole class; it is separate from CheckRecordBean's own
     * static page_num.
     */
    public static String page_num; //页数

    //获取页数
    public static String getPage_num() {
        return page_num;
    }
    //设置页数
    public static void setPage_num(String page_num) {
        GetPayBean.page_num = page_num;
    }
    /**
     * Created when the class loads. Being public, static and non-final, it can be replaced, and
     * any caller still holding the old reference keeps using the old object.
     */
    public static GetPayBean me=new GetPayBean();
    private String doc_id;

    /**
     * Returns the live list itself, so adding to or clearing the result changes this bean.
     */
    public  ArrayList<GetPayBean> getSubscribTimeBeans() {
        return subscribTimeBeans;
    }




    /**
     * Like every accessor below, these copy the value straight in or out with no parsing or
     * checks.
     */
    public String getReserve_id() {
        return reserve_id;
    }

    public void setReserve_id(String reserve_id) {
        this.reserve_id = reserve_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAm() {
        return am;
    }

    public void setAm(String am) {
        this.am = am;
    }

    public String getAm_tall() {
        return am_tall;
    }

    public void setAm_tall(String am_tall) {
        this.am_tall = am_tall;
    }

    public String getPm_tall() {
        return pm_tall;
    }

    public void setPm_tall(String pm_tall) {
        this.pm_tall = pm_tall;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getEm_tall() {
        return em_tall;
    }

    public void setEm_tall(String em_tall) {
        this.em_tall = em_tall;
    }

    public String getWorking_position() {
        return working_position;
    }

    public void setWorking_position(String working_position) {
        this.working_position = working_position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getServe_id() {
        return serve_id;
    }

    public void setServe_id(String serve_id) {
        this.serve_id = serve_id;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getOptometristlon() {
        return optometristlon;
    }

    public void setOptometristlon(String optometristlon) {
        this.optometristlon = optometristlon;
    }

    public String getOptometristlat() {
        return optometristlat;
    }

    public void setOptometristlat(String optometristlat) {
        this.optometristlat = optometristlat;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getSubscribe_state() {
        return subscribe_state;
    }

    public void setSubscribe_state(String subscribe_state) {
        this.subscribe_state = subscribe_state;
    }

    public String getServe_state() {
        return serve_state;
    }

    public void setServe_state(String serve_state) {
        this.serve_state = serve_state;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getRead_id() {
        return read_id;
    }

    public void setRead_id(String read_id) {
        this.read_id = read_id;
    }

    public String getRead_state() {
        return read_state;
    }

    public void setRead_state(String read_state) {
        this.read_state = read_state;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getService_describe() {
        return service_describe;
    }

    public void setService_describe(String service_describe) {
        this.service_describe = service_describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    /**
     * Distance is stored as the text it was given; nothing here computes it from the longitude and
     * latitude fields.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
