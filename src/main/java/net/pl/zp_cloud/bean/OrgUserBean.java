/*
 * Holds one colleague's profile as mutable strings, plus a nullable Long idx and an int
 * frequentUser, with a no-argument and an all-argument constructor. Getters and setters only read
 * and assign: nothing is validated, converted or derived, so null is accepted everywhere and
 * related fields never update each other. Serialization works as is because every field is a
 * String, a Long or an int; no serialVersionUID is declared, so adding or removing a field changes
 * the default one and older serialized copies no longer read back.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

/**
 * A colleague from the address book; a greenDAO entity mapped by OrgUserBeanDao.
 */
public class OrgUserBean implements Serializable {
    /**
     * Boxed Long so it can be null, apart from the String id further down; nothing in the bean
     * links the two, so each must be set on its own.
     */
    private Long idx;
    private String lastAccessIP;
    private String penName;
    private String education;
    private String city;
    private String description;
    private String title;
    private String syncId;
    private String graduationTime;
    private String email;
    private String createDate;
    private String address;
    /**
     * lastAccessTime, createDate, modifyDate, birthDate and graduationTime are all Strings;
     * comparing them compares text, not moments, so any ordering depends on the format the caller
     * stores.
     */
    private String lastAccessTime;
    private String modifyDate;
    private String avatarUrl;
    private String nickName;
    /**
     * sort and level are Strings too: if they hold digits, String comparison puts "10" before "9",
     * so numeric ordering needs parsing first.
     */
    private String sort;
    private String id;
    private String englishName;
    /**
     * pinyinShortName and pinyinName are stored values, not computed from name: setName leaves
     * them unchanged, so a caller that renames a user must update them as well.
     */
    private String pinyinShortName;
    private String level;
    private String graduationSchool;
    private String sex;
    private String mobile;
    private String wechat;
    private String telephone;
    private String identityCard;
    private String userName;
    private String birthDate;
    private String version;
    private String pinyinName;
    private String name;
    private String mainPosition;
    private String position;
    private String userOrgName;
    /**
     * An int, so it reads 0 after the no-argument constructor and can never be null; the bean
     * places no limit on its value.
     */
    private int frequentUser;
    private String currentUserId;

    /**
     * Leaves every reference field null, idx included, and frequentUser at 0; callers fill the
     * rest through the setters.
     */
    public OrgUserBean() {
    }

    /**
     * Parameters follow the field declaration order, and every one but idx and frequentUser is a
     * String, so swapping two arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public OrgUserBean(Long idx, String lastAccessIP, String penName, String education, String city, String description, String title, String syncId, String graduationTime, String email, String createDate, String address, String lastAccessTime, String modifyDate, String avatarUrl, String nickName, String sort, String id, String englishName, String pinyinShortName, String level, String graduationSchool, String sex, String mobile, String wechat, String telephone, String identityCard, String userName, String birthDate, String version, String pinyinName, String name, String mainPosition, String position, String userOrgName, int frequentUser, String currentUserId) {
        this.idx = idx;
        this.lastAccessIP = lastAccessIP;
        this.penName = penName;
        this.education = education;
        this.city = city;
        this.description = description;
        this.title = title;
        this.syncId = syncId;
        this.graduationTime = graduationTime;
        this.email = email;
        this.createDate = createDate;
        this.address = address;
        this.lastAccessTime = lastAccessTime;
        this.modifyDate = modifyDate;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.sort = sort;
        this.id = id;
        this.englishName = englishName;
        this.pinyinShortName = pinyinShortName;
        this.level = level;
        this.graduationSchool = graduationSchool;
        this.sex = sex;
        this.mobile = mobile;
        this.wechat = wechat;
        this.telephone = telephone;
        this.identityCard = identityCard;
        this.userName = userName;
        this.birthDate = birthDate;
        this.version = version;
        this.pinyinName = pinyinName;
        this.name = name;
        this.mainPosition = mainPosition;
        this.position = position;
        this.userOrgName = userOrgName;
        this.frequentUser = frequentUser;
        this.currentUserId = currentUserId;
    }

    /**
     * Getters return the stored value directly; since every field is a String, a Long or an int, a
     * caller can't change the bean through a returned value.
     */
    public Long getIdx() {
        return idx;
    }

    /**
     * Accepts null like every setter here; none checks its argument.
     */
    public void setIdx(Long idx) {
        this.idx = idx;
    }

    public String getLastAccessIP() {
        return lastAccessIP;
    }

    public void setLastAccessIP(String lastAccessIP) {
        this.lastAccessIP = lastAccessIP;
    }

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getPinyinShortName() {
        return pinyinShortName;
    }

    public void setPinyinShortName(String pinyinShortName) {
        this.pinyinShortName = pinyinShortName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGraduationSchool() {
        return graduationSchool;
    }

    public void setGraduationSchool(String graduationSchool) {
        this.graduationSchool = graduationSchool;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    /**
     * name, nickName, userName, penName and englishName are independent fields; no getter falls
     * back from one to another when a value is null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainPosition() {
        return mainPosition;
    }

    public void setMainPosition(String mainPosition) {
        this.mainPosition = mainPosition;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public void setUserOrgName(String userOrgName) {
        this.userOrgName = userOrgName;
    }

    public int getFrequentUser() {
        return frequentUser;
    }

    public void setFrequentUser(int frequentUser) {
        this.frequentUser = frequentUser;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
}
