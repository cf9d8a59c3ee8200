/*
 * Builds rows for the search result lists through one factory per row kind. The private
 * constructor fixes the type, and each factory fills only the one field that type reads, so the
 * other payload fields stay null. Code reading a row switches on getType() and then calls the
 * single matching getter.
 */
package com.zennomex.baselibrary.bean;

/**
 * A row of the message-module search lists: a divider, a section title, or one result (a
 * contact, an IM group, a chat history or a channel) held in the field of its type.
 */
public class SearchModel {

    public static final int TYPE_DIVIDER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_EMPLOYEE = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_MSGS = 4;
    public static final int TYPE_CHANNEL = 5;

    /**
     * Set once in the constructor and never changed. It decides which payload field below holds
     * the row's data.
     */
    private int type;
    private String title;
    private ContactSearch.Employee employee;
    private GroupSearch group;
    private MsgSearch msgs;
    private MsgGroupInfo channel;

    /**
     * Private, so every row comes from a create method, which keeps type and payload in step.
     */
    private SearchModel(int type) {
        this.type = type;
    }

    /**
     * A divider carries no payload: its title and every result field stay null.
     */
    public static SearchModel createDivider() {
        return new SearchModel(TYPE_DIVIDER);
    }

    public static SearchModel createTitle(String title) {
        SearchModel model = new SearchModel(TYPE_TITLE);
        model.title = title;
        return model;
    }

    public static SearchModel createEmployee(ContactSearch.Employee employee) {
        SearchModel model = new SearchModel(TYPE_EMPLOYEE);
        model.employee = employee;
        return model;
    }

    public static SearchModel createGroup(GroupSearch group) {
        SearchModel model = new SearchModel(TYPE_GROUP);
        model.group = group;
        return model;
    }

    public static SearchModel createMsgs(MsgSearch msgs) {
        SearchModel model = new SearchModel(TYPE_MSGS);
        model.msgs = msgs;
        return model;
    }

    public static SearchModel createChannel(MsgGroupInfo channel) {
        SearchModel model = new SearchModel(TYPE_CHANNEL);
        model.channel = channel;
        return model;
    }

    public int getType() {
        return type;
    }

    /**
     * Null for any row other than a title row.
     */
    public String getTitle() {
        return title;
    }

    public ContactSearch.Employee getEmployee() {
        return employee;
    }

    public GroupSearch getGroup() {
        return group;
    }

    public MsgSearch getMsgs() {
        return msgs;
    }

    public MsgGroupInfo getChannel() {
        return channel;
    }
}
