package com.welritia.indianrummy;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start: runs the program under Robolectric against the game server stand-in (StartRun). */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
