/*
 * Holds the parameters of one experiment run, read-only after construction, and built either
 * through the package-private constructor used by Logger or through the public Builder. It can
 * derive a short six-trial test-run variant and render itself and the result-file definitions as
 * '#'-prefixed text blocks. The DEFINITIONBOTTOM marker ends the definitions block and is the row
 * Project.fillSubjectIDs searches for in a subject log.
 */
package project;

public class Settings{

    /**
     * Must stay identical to the last line of definitionsToString, because Project matches
     * subject-log rows against it exactly.
     */
    public static final String DEFINITIONBOTTOM = "# --------------DefinitionBottom-------------";

    private int reactionTime;
    private int intervalMinOfRandoms;
    private int intervalMaxOfRandoms;
    private int offsetForInterval;
    private boolean firstTrialAllowedToBePositive;
    private boolean withTestRun;
    private boolean withVideo;
    private int totalNumberTrials;
    private int totalNumberTargets;

    /**
     * The parameter list ends with trials then targets, the reverse of the order in which Logger
     * writes those keys, and callers must pass them positionally in this order.
     */
    Settings(int reactionTime, int intervalMinOfRandoms, int intervalMaxOfRandoms, int offsetForInterval, boolean isFirstTrialAllowedToBePositive, boolean withTestRun, boolean withVideo, int totalNumberTrials, int totalNumberTargets) {
        this.reactionTime = reactionTime;
        this.intervalMinOfRandoms = intervalMinOfRandoms;
        this.intervalMaxOfRandoms = intervalMaxOfRandoms;
        this.offsetForInterval = offsetForInterval;
        this.firstTrialAllowedToBePositive = isFirstTrialAllowedToBePositive;
        this.withTestRun = withTestRun;
        this.withVideo = withVideo;
        this.totalNumberTrials = totalNumberTrials;
        this.totalNumberTargets = totalNumberTargets;
    }

    public int getReactionTime() {
        return reactionTime;
    }

    public int getIntervalMinOfRandoms() {
        return intervalMinOfRandoms;
    }

    public int getIntervalMaxOfRandoms() {
        return intervalMaxOfRandoms;
    }

    public int getOffsetForInterval() {
        return offsetForInterval;
    }

    public boolean isFirstTrialAllowedToBePositive() {
        return firstTrialAllowedToBePositive;
    }

    public boolean withTestRun() {
        return withTestRun;
    }

    public boolean withVideo() {
        return withVideo;
    }

    public int getTotalNumberTrials() {
        return totalNumberTrials;
    }

    public int getTotalNumberTargets() {
        return totalNumberTargets;
    }

    public Settings mkTestRunSettings(){
        // Keeps the target-to-trial ratio for a fixed 6 trials, rounding half up, then clamps a
        // result of 0 up to 1 and 6 down to 5. Example: 30 targets of 100 trials gives 0.5 + 1.8 =
        // 2.3, cast to 2; 0 targets gives 0.5, cast to 0, raised to 1; 100 of 100 gives 6.5, cast
        // to 6, lowered to 5.
        int  sumTar = (int) (0.5 + ((double) totalNumberTargets/totalNumberTrials * 6));
        // With zero trials, zero targets give NaN, which casts to 0 and ends as 1, while positive
        // targets give infinity, which casts to Integer.MAX_VALUE and is not clamped.
        if (sumTar == 0)
            sumTar++;
        if(sumTar == 6)
            sumTar--;
        // Only withTestRun, the trial count and the target count change; every other setting is
        // copied.
        return new Settings(reactionTime, intervalMinOfRandoms, intervalMaxOfRandoms, offsetForInterval, firstTrialAllowedToBePositive, true, withVideo, 6, sumTar);
    }

    /**
     * Writes one '# Label: value' line per field between header and bottom marker lines, each
     * ended by the platform line separator.
     */
    public String settingsToString(){
        return "# --------------Settings--Header-------------" + System.lineSeparator()+
                "# ReactionTime: "+reactionTime +System.lineSeparator()+
                "# IntervalMin: "+intervalMinOfRandoms +System.lineSeparator()+
                "# IntervalMax: "+intervalMaxOfRandoms +System.lineSeparator()+
                "# OffsetForInterval: "+offsetForInterval +System.lineSeparator()+
                "# isFirstTrialAllowed: "+firstTrialAllowedToBePositive +System.lineSeparator()+
                "# withTestRun: "+withTestRun+ System.lineSeparator()+
                "# withVideo: "+withVideo +System.lineSeparator()+
                "# totalNumberTrials: "+totalNumberTrials +System.lineSeparator()+
                "# totalNumberTargets: "+totalNumberTargets +System.lineSeparator()+
                "# --------------Settings--Bottom-------------" + System.lineSeparator();
    }

    /**
     * A fixed explanation block for the result rows, with totalNumberTrials inserted into the
     * count of trial pairs. Its last line is DEFINITIONBOTTOM, which Project.fillSubjectIDs relies
     * on to find where the rows after the definitions begin.
     */
    public String definitionsToString(){
        return "# --------------DefinitionHeader-------------" + System.lineSeparator()+
                "# PID:     ProbandenID" + System.lineSeparator()+
                "# Date:     Uhrzeit im Format YYYY-MM-DD/HH:MM" + System.lineSeparator()+
                "# Dann kommen "+totalNumberTrials+" Paare, die in der richtigen Reihenfolge dargestellt werden." + System.lineSeparator()+
                "# Um ein Target zu erkennen, muss der Trial-Typ also 1 oder 2 sein (s.u.)" + System.lineSeparator()+
                "# Tn_RT:    Die Reaktionszeit des Probanden. -1, wenn der Proband nicht reagiert hat." + System.lineSeparator()+
                "# Tn_Typ:   Der Trial-Typ (s.u.)" + System.lineSeparator()+
                "# --" + System.lineSeparator()+
                "# TrialTypen:" + System.lineSeparator()+
                "# 1: Proband hat gedrückt       - musste drücken" + System.lineSeparator()+
                "# 2: Proband hat nicht gedrückt - musste drücken" + System.lineSeparator()+
                "# 3: Proband hat gedrückt       - durfte nicht drücken" + System.lineSeparator()+
                "# 4: Proband hat nicht gedrückt - durfte nicht drücken" + System.lineSeparator()+
                "# --------------DefinitionBottom-------------" + System.lineSeparator();
    }

    /**
     * A fluent builder that gives code outside the package a way to create Settings; any field not
     * set stays 0 or false, and build passes the values on unchecked.
     */
    public static class Builder {
        private int reactionTime;
        private int intervalMinOfRandoms;
        private int intervalMaxOfRandoms;
        private int offsetForInterval;
        private boolean isFirstTrialAllowedToBePositive;
        private boolean withTestRun;
        private boolean withVideo;
        private int totalNumberTrials;
        private int totalNumberTargets;

        public Builder setReactionTime(int reactionTime) {
            this.reactionTime = reactionTime;
            return this;
        }

        public Builder setIntervalMinOfRandoms(int intervalMinOfRandoms) {
            this.intervalMinOfRandoms = intervalMinOfRandoms;
            return this;
        }

        public Builder setIntervalMaxOfRandoms(int intervalMaxOfRandoms) {
            this.intervalMaxOfRandoms = intervalMaxOfRandoms;
            return this;
        }

        public Builder setOffsetForInterval(int offsetForInterval) {
            this.offsetForInterval = offsetForInterval;
            return this;
        }

        public Builder setFirstTrialAllowedToBePositive(boolean firstTrialAllowedToBePositive) {
            this.isFirstTrialAllowedToBePositive = firstTrialAllowedToBePositive;
            return this;
        }

        public Builder setWithTestRun(boolean withTestRun) {
            this.withTestRun = withTestRun;
            return this;
        }

        public Builder setWithVideo(boolean withVideo) {
            this.withVideo = withVideo;
            return this;
        }

        public Builder setTotalNumberTrials(int totalNumberTrials) {
            this.totalNumberTrials = totalNumberTrials;
            return this;
        }

        public Builder setTotalNumberTargets(int totalNumberTargets) {
            this.totalNumberTargets = totalNumberTargets;
            return this;
        }

        /**
         * Each call returns a new Settings from the current field values, so one builder can
         * produce several variants.
         */
        public Settings build(){
            return new Settings(reactionTime, intervalMinOfRandoms, intervalMaxOfRandoms, offsetForInterval, isFirstTrialAllowedToBePositive, withTestRun, withVideo, totalNumberTrials, totalNumberTargets);
        }
    }
}
