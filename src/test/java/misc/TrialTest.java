/*
 * Checks one trial's row text: the reaction time, or -1 when nothing was pressed, then a type from
 * 1 to 4 for target pressed, target missed, non-target pressed and non-target left alone.
 */
package misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TrialTest {

    private static String row(boolean target, boolean pressed) {
        Trial t = new Trial(1, 500);
        t.setPositive(target);
        if (pressed) {
            t.setUserReaction(true);
            t.setUsersReactionTimeIfHePressed(250);
        }
        return t.toString(";");
    }

    @Test
    void typeTellsTargetAndPressAndUnpressedTimeIsMinusOne() {
        assertEquals("250;1", row(true, true));
        assertEquals("-1;2", row(true, false));
        assertEquals("250;3", row(false, true));
        assertEquals("-1;4", row(false, false));
    }
}
