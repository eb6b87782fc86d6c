/*
 * Stores one record as strings: six picture slots, ids for data, order, user and optometrist,
 * personal details, naked-eye values, two groups of left and right measurements prefixed od_ and
 * lun_, a discussion entry, and display fields for avatar, name and service. Every field has a
 * plain getter and setter with no checks or conversion, so values come back exactly as set, and
 * unset fields read as null. Left and right values are separate fields, so code that handles one
 * side must be repeated for the other.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

public class OptoDataBean implements Serializable{

    /**
     * Six numbered picture fields, 0 to 5, rather than a list. Adding a seventh means a new field
     * and accessor pair, and a caller that loops over them must call each getter by name.
     */
    private String optist_pic0;
    private String optist_pic1;
    private String optist_pic2;
    private String optist_pic3;
    private String optist_pic4;
    private String optist_pic5;
    /**
     * Id fields are strings, so comparing them needs equals rather than ==, and sorting them by
     * number needs parsing.
     */
    private String data_id;
    private String shop_name;
    private String discuss_id;
    private String discuss;
    private String submit_date;
    /**
     * Each measure comes as an _l and _r pair; a setter changes only its own side.
     */
    private String naked_eye_l;
    private String naked_eye_r;
    private String opticians;
    private String optometrist_id;
    private String user_id;
    private String order_id;
    private String user_name;
    private String serial_number;
    private String age;
    private String sex;
    private String main_eye;
    private String profession;
    private String glasses;
    private String eye_history;
    /**
     * up_date and state are free text here; nothing in this class parses or validates them.
     */
    private String up_date;
    private String state;
    /**
     * The od_ group covers spherical, lenticular, axial and redress, each for left and right. Kept
     * as text, so signs and decimals stay exactly as set.
     */
    private String od_spherical_l;
    private String od_spherical_r;
    private String od_lenticular_l;
    private String od_lenticular_r;
    private String od_axial_l;
    private String od_axial_r;
    private String od_redress_l;
    private String od_redress_r;
    /**
     * The lun_ group repeats the od_ measures and adds an ipd pair, so it has ten fields against
     * the od_ group's eight.
     */
    private String lun_spherical_l;
    private String lun_spherical_r;
    private String lun_lenticular_l;
    private String lun_lenticular_r;
    private String lun_axial_l;
    private String lun_axial_r;
    private String lun_ipd_l;
    private String lun_ipd_r;
    private String lun_redress_l;
    private String lun_redress_r;
    /**
     * Display fields set independently of user_name; setting one does not fill the other.
     */
    private String avatar;
    private String name;
    private String service_name;

    public String getOptist_pic0() {
        return optist_pic0;
    }

    /**
     * Setters store the reference as given, null included, so a later getter returns exactly what
     * was last set.
     */
    public void setOptist_pic0(String optist_pic0) {
        this.optist_pic0 = optist_pic0;
    }

    public String getOptist_pic1() {
        return optist_pic1;
    }

    public void setOptist_pic1(String optist_pic1) {
        this.optist_pic1 = optist_pic1;
    }

    public String getOptist_pic2() {
        return optist_pic2;
    }

    public void setOptist_pic2(String optist_pic2) {
        this.optist_pic2 = optist_pic2;
    }

    public String getOptist_pic3() {
        return optist_pic3;
    }

    public void setOptist_pic3(String optist_pic3) {
        this.optist_pic3 = optist_pic3;
    }

    public String getOptist_pic4() {
        return optist_pic4;
    }

    public void setOptist_pic4(String optist_pic4) {
        this.optist_pic4 = optist_pic4;
    }

    public String getOptist_pic5() {
        return optist_pic5;
    }

    public void setOptist_pic5(String optist_pic5) {
        this.optist_pic5 = optist_pic5;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getDiscuss_id() {
        return discuss_id;
    }

    public void setDiscuss_id(String discuss_id) {
        this.discuss_id = discuss_id;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }

    public String getNaked_eye_l() {
        return naked_eye_l;
    }

    public void setNaked_eye_l(String naked_eye_l) {
        this.naked_eye_l = naked_eye_l;
    }

    public String getNaked_eye_r() {
        return naked_eye_r;
    }

    public void setNaked_eye_r(String naked_eye_r) {
        this.naked_eye_r = naked_eye_r;
    }

    public String getOpticians() {
        return opticians;
    }

    public void setOpticians(String opticians) {
        this.opticians = opticians;
    }

    public String getOptometrist_id() {
        return optometrist_id;
    }

    public void setOptometrist_id(String optometrist_id) {
        this.optometrist_id = optometrist_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMain_eye() {
        return main_eye;
    }

    public void setMain_eye(String main_eye) {
        this.main_eye = main_eye;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGlasses() {
        return glasses;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public String getEye_history() {
        return eye_history;
    }

    public void setEye_history(String eye_history) {
        this.eye_history = eye_history;
    }

    public String getUp_date() {
        return up_date;
    }

    public void setUp_date(String up_date) {
        this.up_date = up_date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOd_spherical_l() {
        return od_spherical_l;
    }

    public void setOd_spherical_l(String od_spherical_l) {
        this.od_spherical_l = od_spherical_l;
    }

    public String getOd_spherical_r() {
        return od_spherical_r;
    }

    public void setOd_spherical_r(String od_spherical_r) {
        this.od_spherical_r = od_spherical_r;
    }

    public String getOd_lenticular_l() {
        return od_lenticular_l;
    }

    public void setOd_lenticular_l(String od_lenticular_l) {
        this.od_lenticular_l = od_lenticular_l;
    }

    public String getOd_lenticular_r() {
        return od_lenticular_r;
    }

    public void setOd_lenticular_r(String od_lenticular_r) {
        this.od_lenticular_r = od_lenticular_r;
    }

    public String getOd_axial_l() {
        return od_axial_l;
    }

    public void setOd_axial_l(String od_axial_l) {
        this.od_axial_l = od_axial_l;
    }

    public String getOd_axial_r() {
        return od_axial_r;
    }

    public void setOd_axial_r(String od_axial_r) {
        this.od_axial_r = od_axial_r;
    }

    public String getOd_redress_l() {
        return od_redress_l;
    }

    public void setOd_redress_l(String od_redress_l) {
        this.od_redress_l = od_redress_l;
    }

    public String getOd_redress_r() {
        return od_redress_r;
    }

    public void setOd_redress_r(String od_redress_r) {
        this.od_redress_r = od_redress_r;
    }

    public String getLun_spherical_l() {
        return lun_spherical_l;
    }

    public void setLun_spherical_l(String lun_spherical_l) {
        this.lun_spherical_l = lun_spherical_l;
    }

    public String getLun_spherical_r() {
        return lun_spherical_r;
    }

    public void setLun_spherical_r(String lun_spherical_r) {
        this.lun_spherical_r = lun_spherical_r;
    }

    public String getLun_lenticular_l() {
        return lun_lenticular_l;
    }

    public void setLun_lenticular_l(String lun_lenticular_l) {
        this.lun_lenticular_l = lun_lenticular_l;
    }

    public String getLun_lenticular_r() {
        return lun_lenticular_r;
    }

    public void setLun_lenticular_r(String lun_lenticular_r) {
        this.lun_lenticular_r = lun_lenticular_r;
    }

    public String getLun_axial_l() {
        return lun_axial_l;
    }

    public void setLun_axial_l(String lun_axial_l) {
        this.lun_axial_l = lun_axial_l;
    }

    public String getLun_axial_r() {
        return lun_axial_r;
    }

    public void setLun_axial_r(String lun_axial_r) {
        this.lun_axial_r = lun_axial_r;
    }

    /**
     * ipd exists only in the lun_ group; there is no od_ counterpart to read.
     */
    public String getLun_ipd_l() {
        return lun_ipd_l;
    }

    public void setLun_ipd_l(String lun_ipd_l) {
        this.lun_ipd_l = lun_ipd_l;
    }

    public String getLun_ipd_r() {
        return lun_ipd_r;
    }

    public void setLun_ipd_r(String lun_ipd_r) {
        this.lun_ipd_r = lun_ipd_r;
    }

    public String getLun_redress_l() {
        return lun_redress_l;
    }

    public void setLun_redress_l(String lun_redress_l) {
        this.lun_redress_l = lun_redress_l;
    }

    public String getLun_redress_r() {
        return lun_redress_r;
    }

    public void setLun_redress_r(String lun_redress_r) {
        this.lun_redress_r = lun_redress_r;
    }

    /**
     * avatar, name and service_name are plain display strings, and their getters return null until
     * set.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
