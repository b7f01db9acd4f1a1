/*
 * Holds one trial's data: its number, whether it is positive, and the wait time that was drawn for
 * it, plus the reaction and timing values that are set later through the setters. toString(String)
 * turns the reaction time and a type code into the pair of columns used for the results row.
 */
package misc;

public class Trial {
    private int nr;
    private boolean positive;
    private int waitTimeBeforeIWasHeard;
    private boolean userReaction;
    private long usersReactionTimeIfHePressed;
    private long systemTimeWhenPlayed;


    public Trial(int nr, int waitTimeBeforeIWasHeard) {
        this.nr = nr;
        positive = false;
        // A value of -1 marks that no reaction time was recorded.
        usersReactionTimeIfHePressed = -1;
        this.waitTimeBeforeIWasHeard = waitTimeBeforeIWasHeard;
    }

    public void setUserReaction(boolean userReaction) {
        this.userReaction = userReaction;
    }

    public void setUsersReactionTimeIfHePressed(long usersReactionTimeIfHePressed) {
        this.usersReactionTimeIfHePressed = usersReactionTimeIfHePressed;
    }

    public void setSystemTimeWhenPlayed(long systemTimeWhenPlayed) {
        this.systemTimeWhenPlayed = systemTimeWhenPlayed;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public long getSystemTimeWhenPlayed() {
        return systemTimeWhenPlayed;
    }

    public int getNr() {
        return nr;
    }

    public boolean isPositive() {
        return positive;
    }

    public int getWaitTimeBeforeIWasHeard() {
        return waitTimeBeforeIWasHeard;
    }

    public boolean userReacted() {
        return userReaction;
    }

    public long getUsersReactionTimeIfHePressed() {
        return usersReactionTimeIfHePressed;
    }

    /**
     * The type code combines the two flags: 1 means positive with a reaction, 2 positive without
     * one, 3 not positive with a reaction, and 4 not positive without one. For example, a positive
     * trial with no press and no recorded time gives "-1" + separator + "2".
     */
    public String toString(String seperator) {
        long RT = usersReactionTimeIfHePressed;
        int TYPE;
        if (positive) {
            if (userReaction) TYPE = 1;
            else TYPE = 2;
        } else {
            if (userReaction) TYPE = 3;
            else TYPE = 4;
        }
        return RT + seperator + TYPE;
    }

}
