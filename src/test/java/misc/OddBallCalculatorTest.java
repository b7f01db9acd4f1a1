package misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import project.Settings;

/**
 * Checks the trial list that OddBallCalculator builds from settings with a 1000 to 2000 ms
 * interval and a 300 ms step: the trial and target counts, numbering from 1, the first-trial rule
 * and which wait times occur.
 */
class OddBallCalculatorTest {

    private static List<Trial> trials(int total, int targets, boolean firstAllowed) {
        return new OddBallCalculator(new Settings.Builder().setIntervalMinOfRandoms(1000).setIntervalMaxOfRandoms(2000)
                .setOffsetForInterval(300).setTotalNumberTrials(total).setTotalNumberTargets(targets)
                .setFirstTrialAllowedToBePositive(firstAllowed).build()).getTrials();
    }

    @Test
    void trialsAreNumberedWithTheExactTargetCount() {
        List<Trial> trials = trials(50, 7, true);
        assertEquals(50, trials.size());
        assertEquals(7, trials.stream().filter(Trial::isPositive).count());
        for (int i = 0; i < trials.size(); i++) {
            assertEquals(i + 1, trials.get(i).getNr());
        }
    }

    @Test
    void firstTrialIsATargetOnlyWhenAllowed() {
        // With the first trial barred, four targets in five trials must fill trials two to five;
        // five of five with the first allowed makes trial one a target.
        List<Trial> notAllowed = trials(5, 4, false);
        assertFalse(notAllowed.get(0).isPositive());
        assertEquals(4, notAllowed.stream().filter(Trial::isPositive).count());
        assertTrue(trials(5, 5, true).get(0).isPositive());
    }

    @Test
    void waitTimesLieOnTheOffsetGridBelowMax() {
        Set<Integer> seen = new TreeSet<>();
        // Steps of 300 from 1000 give 1000, 1300, 1600 and 1900, while 2200 would pass the 2000
        // maximum; over 400 trials, all four values must turn up.
        for (Trial t : trials(400, 1, true)) {
            seen.add(t.getWaitTimeBeforeIWasHeard());
        }
        assertEquals(Set.of(1000, 1300, 1600, 1900), seen);
    }
}
