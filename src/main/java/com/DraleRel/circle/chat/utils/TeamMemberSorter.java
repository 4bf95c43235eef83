/*
 * Orders team members owner first, then managers, normal members and applicants, through a shared
 * comparator built once in the static initializer. Null members sort after all others.
 */
package com.DraleRel.circle.chat.utils;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 群成员列表排序类
 */
public class TeamMemberSorter {

    public static Comparator<TeamMember> memberComparator;
    private static Map<TeamMemberType, Integer> memberTypeOrder;

    static {
        memberTypeOrder = new HashMap<>(4);
        memberTypeOrder.put(TeamMemberType.Owner, 0);
        memberTypeOrder.put(TeamMemberType.Manager, 1);
        memberTypeOrder.put(TeamMemberType.Normal, 2);
        memberTypeOrder.put(TeamMemberType.Apply, 3);

        memberComparator = (o1, o2) -> compareMembers(o1, o2);
    }

    private static int compareMembers(TeamMember t0, TeamMember t1) {
        if (t0 == null) {
            return 1;
        }
        if (t1 == null) {
            return -1;
        }
        int first = memberTypeOrder.get(t0.getType());
        int second = memberTypeOrder.get(t1.getType());
        if (first != second) {
            return first - second;
        }
        // Members of equal rank are ordered by the text form of their join time, compared
        // character by character.
        return String.valueOf(t0.getJoinTime()).compareTo(String.valueOf(t1.getJoinTime()));
    }
}
