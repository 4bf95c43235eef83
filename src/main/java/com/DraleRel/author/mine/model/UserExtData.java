/*
 * Serializable holder of a user's extra profile fields. The level icon and its jump scheme both
 * come from the first entry of levelsymbol, and both read as the empty string when that list is
 * null or empty.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.home.bean.resource.UserSymbols;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extra profile data sent beside a user: invite code, task symbols and level symbols.
 */
public class UserExtData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** invite code of the user */
    public String inv_code;
    public ArrayList<UserSymbols> tasksymbol;
    public ArrayList<UserSymbols> levelsymbol;

    private UserSymbols getLevelSymbol() {
        if (levelsymbol != null && !levelsymbol.isEmpty()) {
            return levelsymbol.get(0);
        }
        return null;
    }

    public String getLevelSymbolIcon() {
        UserSymbols symbol = getLevelSymbol();
        if (symbol != null) {
            return symbol.icon;
        }
        return "";
    }

    /**
     * Returns the first level symbol's scheme as stored, which may itself be null.
     */
    public String getlvSymbolJumpUrl() {
        UserSymbols symbol = getLevelSymbol();
        if (symbol != null) {
            return symbol.scheme;
        }
        return "";
    }
}
