package com.DraleRel.supplier.player;

/**
 * How a playlist goes on after a track: the whole list again, one track again, the list once, in
 * random order; REPEAT_UNSUPPORT when the player has no repeat.
 */
public enum BunRepeatModel {
    REPEAT_LIST,
    REPEAT_ALL,
    REPEAT_ONE,
    REPEAT_RANDOM,
    REPEAT_UNSUPPORT;

    /** the model the repeat button switches to: list, all, one, then list again */
    public static BunRepeatModel getNextModel(BunRepeatModel model) {
        if (model == null) {
            return REPEAT_LIST;
        }
        switch (model) {
            case REPEAT_LIST:
                return REPEAT_ALL;
            case REPEAT_ALL:
                return REPEAT_ONE;
            case REPEAT_ONE:
                return REPEAT_LIST;
            default:
                return model;
        }
    }
}
