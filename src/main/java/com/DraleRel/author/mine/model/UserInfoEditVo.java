package com.DraleRel.author.mine.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Body of user/profile: the edited fields of the own profile (name, sign, birthday, age, email,
 * gender, avatar).
 */
public class UserInfoEditVo implements Serializable {

    public Map<String, String> user;
}
