/*
 * Generates the trial sequence from the settings. Each trial gets a wait time drawn at random from
 * a grid that starts at the minimum and steps by the offset; for example, min 1000, max 2000 and
 * offset 300 give floorDiv(1000, 300) + 1 = 4 values: 1000, 1300, 1600, 1900. It then marks
 * getTotalNumberTargets random trials as positive.
 */
package misc;

import java.util.ArrayList;
import java.util.List;

import project.Settings;

public class OddBallCalculator {
    private List<Trial> trials = new ArrayList<>();
    private Integer[] possibleTimes;

    public OddBallCalculator(Settings settings) {

        possibleTimes = new Integer[
                Math.floorDiv(settings.getIntervalMaxOfRandoms() - settings.getIntervalMinOfRandoms(), settings.getOffsetForInterval()) + 1];

        for (int i = 0; i < possibleTimes.length; i++) {
            possibleTimes[i] = settings.getIntervalMinOfRandoms() + i * settings.getOffsetForInterval();
        }

        for (int i = 0; i < settings.getTotalNumberTrials(); i++) {
            trials.add(new Trial(i + 1, getRandomWaitTime()));
        }
        Trial t;
        for (int i = 0; i < settings.getTotalNumberTargets(); i++) {
            t = getRandomTrial();
            if (!t.isPositive() && (settings.isFirstTrialAllowedToBePositive() || t.getNr() != 1)) { //nr eins nur positiv, wenn erlaubt
                t.setPositive(true);
            } else {
                // A draw that hits an already positive trial, or trial 1 when that is not allowed,
                // is repeated. The loop ends only once that many distinct eligible trials have
                // been marked.
                i--;
            }
        }

    }

    private Trial getRandomTrial() {
        return trials.get((int) (Math.random() * trials.size()));
    }

    private int getRandomWaitTime() {
        return possibleTimes[(int) (Math.random() * possibleTimes.length)];
    }

    public List<Trial> getTrials() {
        return trials;
    }
}
