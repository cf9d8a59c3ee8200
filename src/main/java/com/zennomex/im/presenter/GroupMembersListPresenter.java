/*
 * Turns a group's members into one flat list for display. IMGroupInfo holds them as a map from
 * index letter to member lists, and in the flat list each letter group is preceded by a header
 * User that only carries a letter text. init must be called first to supply the group. getList
 * then drops hidden users from that shared map in place, flattens it, moves the creator to the top
 * under an owner header when the caller is an admin, and keeps the result in allUserList for
 * searchUsers. getEmployees, filterLetter and getTenantId work on lists or data from the same
 * group.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.fragment.IGroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class GroupMembersListPresenter extends BasePresenter<IGroupMembersListFragment> {

    /**
     * Last list built by getList, header rows included; searchUsers reads it, and getAllUserList
     * hands it out after replacing null with an empty list.
     */
    private ArrayList<IMGroupInfo.User> allUserList;

    private IMGroupInfo imGroupInfo;

    public void init(IMGroupInfo imGroupInfo){

        this.imGroupInfo = imGroupInfo;

    }

    // 获取所有群聊成员
    public ArrayList<IMGroupInfo.User> getList(boolean isCurrentUserAdmin, ArrayList<IMGroupInfo.User>unAblelist){

        // Removal happens on the map inside imGroupInfo itself, so hidden users, and any letter
        // groups left empty, stay gone for later calls and for getGroupInfo.
        filterUnShowAbleList(unAblelist);

        ArrayList<IMGroupInfo.User> arrayList = new ArrayList<>();

        if(imGroupInfo == null || imGroupInfo.getUsers() == null){
            return arrayList;
        }

        Set<String> groupKey = imGroupInfo.getUsers().keySet();

        for (String key : groupKey) {

            // 字母头
            IMGroupInfo.User letterUser = new IMGroupInfo.User();
            ArrayList<IMGroupInfo.User> itemList = imGroupInfo.getUsers().get(key);
            // The header text fills the base_letter_number format with the key and the member
            // count, e.g. key "A" with three users gives the format filled with "A" and 3.
            letterUser.setLetter(String.format(Utils.getString(R.string.base_letter_number),key,itemList.size()));
            arrayList.add(letterUser);

            // 子元素
            setUsersLetter(itemList, key);

            arrayList.addAll(itemList);
        }

        if (isCurrentUserAdmin) {
            // 提取群主
            IMGroupInfo.User groupOwner = filterGroupOwner(arrayList);
            // The owner is checked against unAblelist again; when the creator is hidden or not
            // found, no owner section is added.
            if (groupOwner != null && !isUnShowAbleUser(unAblelist,groupOwner)) {
                // 添加群主
                arrayList.add(0, groupOwner);

                // 添加"群主"字头
                IMGroupInfo.User groupOwnerLetter = new IMGroupInfo.User();
                groupOwnerLetter.setLetter(Utils.getString(R.string.him_group_owner));

                arrayList.add(0, groupOwnerLetter);
            }
        }

        allUserList = arrayList;

        return allUserList;
    }

    /**
     * Deletes every member whose userId is in list from each letter group of the group info, then
     * drops letter keys whose group became empty. An empty list returns at once; a null list
     * matches nobody, so only groups that were already empty are removed.
     */
    public void filterUnShowAbleList(ArrayList<IMGroupInfo.User>list){

        if(list != null && list.size() == 0){
            return;
        }

        LinkedHashMap<String, ArrayList<IMGroupInfo.User>> users = imGroupInfo.getUsers();

        Set<String> set = users.keySet();

        Iterator<String> iterator = set.iterator();

        if(set == null){
            return;
        }

        while (iterator.hasNext()){
            String next = iterator.next();
            ArrayList<IMGroupInfo.User> arrayList = users.get(next);
            Iterator<IMGroupInfo.User> iterator1 = arrayList.iterator();
            while (iterator1.hasNext()){
                IMGroupInfo.User next1 = iterator1.next();
                if(isUnShowAbleUser(list,next1)){
                    iterator1.remove();
                }
            }
            if(arrayList.size() == 0){
                iterator.remove();
            }

        }

    }

    /**
     * True when list holds an entry with the same userId as user; null entries are skipped, and a
     * null or empty list never matches.
     */
    private boolean isUnShowAbleUser(ArrayList<IMGroupInfo.User> list,IMGroupInfo.User user){

        if(list == null || list.size() == 0){
            return false;
        }

        for (IMGroupInfo.User next : list) {
            if(next == null){
                continue;
            }
            if(next.getUserId().equals(user.getUserId())){
                return true;
            }
        }

        return false;

    }

    public ArrayList<IMGroupInfo.User> getAllUserList() {

        if (allUserList == null) {
            allUserList = new ArrayList<>();
        }

        return allUserList;
    }

    // 搜索userlist获取数据
    public ArrayList<IMGroupInfo.User> searchUsers(String searchText) {

        // Requires a prior getList so that allUserList is set. Matching is a case-insensitive
        // substring test on the name, so "an" finds "Anna"; rows with no name are left out.
        ArrayList<IMGroupInfo.User> list = new ArrayList<>();

        for (IMGroupInfo.User user : allUserList) {
            if (user != null && user.getName() != null) {
                if (user.getName().toLowerCase().contains(searchText.toLowerCase())) {
                    list.add(user);
                }
            }
        }

        return list;
    }

    // 获取群主
    private IMGroupInfo.User filterGroupOwner(ArrayList<IMGroupInfo.User> users){

        // Finds the first row whose userId equals the group creator and removes it from users. If
        // the row before it is a header and the owner is last or followed by another header, that
        // header goes too. For [H(A), owner, H(B), x] the owner sits at 1, index 0 is removed
        // twice, and [H(B), x] is left. Returns null when no creator row exists.
        for (int i = 0; i < users.size(); i++) {

            // 找到群主
            if(isGroupOwner(users.get(i).getUserId())){
                IMGroupInfo.User groupOwner = users.get(i);
                // 判断positon-1位是否是字头
                if(i > 0 && users.get(i - 1).isLetter()){
                    // 是字头，且后面只有群主一个元素
                    // i == users.size() - 1 判断是否是最后一个元素
                    // 如果不是最后一个元素，同时也要判断集合中i + 1位的元素是否是字头
                    if(i == users.size() - 1 || users.get(i + 1).isLetter()){
                        users.remove(i - 1);
                        users.remove(i - 1);
                        return groupOwner;
                    }
                }

                users.remove(i);
                return groupOwner;
            }
        }

        return null;
    }

    // 判断是否是群主
    private boolean isGroupOwner(String userId){
        // An empty userId never counts as the owner; otherwise the id is compared with the group's
        // createdBy.
        if(StringUtils.isEmpty(userId)){
            return false;
        }
        return userId.equals(imGroupInfo.getCreatedBy());
    }

    // 设置成员的Letter
    private void setUsersLetter(ArrayList<IMGroupInfo.User> users,String letter){
        for (IMGroupInfo.User user : users) {
            user.setLetter(letter);
        }
    }

    /**
     * Maps each member row to an Employee with avatar, name, userId and employeeId, skipping
     * header rows; returns an empty list when init supplied no group.
     */
    public ArrayList<UnitInfo.Employee> getEmployees(ArrayList<IMGroupInfo.User> users) {

        ArrayList<UnitInfo.Employee> list = new ArrayList<>();

        if(imGroupInfo == null){
            return list;
        }

        for (IMGroupInfo.User user : users) {
            if(user.isLetter()){
                continue;
            }
            UnitInfo.Employee employee = new UnitInfo.Employee();
            employee.setAvatar(user.getImageUrl());
            employee.setName(user.getName());
            employee.setUserId(user.getUserId());
            employee.setEmployeeId(user.getEmployeeId());
            list.add(employee);
        }

        return list;
    }

    // 过滤掉没有成员的letter
    public void filterLetter(ArrayList<IMGroupInfo.User> memberList){

        // Drops headers with no member after them, meaning a header followed directly by another
        // header, or a header standing last. For [H1, H2, u, H3] it removes H1 and H3 and leaves
        // [H2, u]. Headers are gathered first and removed after the loop, so indices stay valid
        // while scanning.
        ArrayList<IMGroupInfo.User> filterList = new ArrayList<>();

        for (int i = 0; i < memberList.size(); i++) {
            if(memberList.get(i).isLetter()){
                if(i == memberList.size() - 1){
                    filterList.add(memberList.get(i));
                }else if (memberList.get(i + 1).isLetter()) {
                    filterList.add(memberList.get(i));
                }
            }
        }

        memberList.removeAll(filterList);

    }

    /**
     * Returns the group's organization id, or null before init.
     */
    public String getTenantId(){
        if(imGroupInfo != null){
            return imGroupInfo.getOrganizationId();
        }
        return null;
    }

    public IMGroupInfo getGroupInfo() {
        return imGroupInfo;
    }


}
