/*
 * Prints text to standard output inside a box of asterisks that also names the calling class.
 * Single messages, messages containing line breaks, lists and varargs all end up either in the
 * one-line form or in the numbered list form. Every output line is indented by the shared spacer.
 */
package debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  This class is for printing stuff on system.out
 *  usage: s(yourOject);
 */
public class Print {

    /**
     * The spacer is put in front of every printed line. setSpacer replaces it for all later calls.
     */
    private static String spacer = "                                                                          ";

    public static void s(Object msg){
        String message = msg.toString();
        // A message that contains a line break is sent to the list form instead, so each line is
        // printed as its own numbered row.
        if (message.contains("\n")){
            s(Arrays.asList(message.split("\n")));
            return;
        }
        if (message.contains(System.lineSeparator())){
            s(Arrays.asList(message.split(System.lineSeparator())));
            return;
        }
        StringBuilder top = new StringBuilder();

        StringBuilder caller = new StringBuilder("| Class: " + getCallerCallerClassName()+" ");
        StringBuilder print = new StringBuilder("| com.dotremote.Print: " + msg.toString()+" ");
        StringBuilder bot = new StringBuilder();

        int callerLength = caller.length();
        int printLength = print.length();

        // Pads the shorter of the two lines with spaces so that both closing "|" borders end in
        // the same column.
        int dif = Math.abs(callerLength - printLength);
        for (int i = 0; i < dif; i++) {
            (callerLength > printLength ? print : caller).append(" ");
        }
        caller.append("|");
        print.append("|");

        for (int i = 0; i < caller.length(); i++) {
            top.append("*");
            bot.append("*");
        }
        top.append(spacer).reverse();

        // Reversing, appending and reversing again places the spacer, itself reversed, in front of
        // the line. With the default all-space spacer this is just a left indent.
        caller.reverse().append(spacer).reverse();
        print.reverse().append(spacer).reverse();

        bot.append(spacer).reverse();

        System.out.println(" \n" + top.toString() + "\n" + caller.toString() + "\n" + print.toString() + "\n" + bot.toString());
    }

    /**
     * Each element becomes a row "| index: value ". Every row is padded to the longest row or to
     * the caller line, whichever is longer, so the box has straight edges.
     */
    public static void s(List list){
        List<StringBuilder> sbList = new ArrayList<>();

        StringBuilder top = new StringBuilder();

        StringBuilder bot;

        StringBuilder caller = new StringBuilder("| Class: " + getCallerCallerClassName()+" ");

        int i;
        for (i = 0; i < list.size(); i++) {
            // for each object surrounded in " | "s
            sbList.add( new StringBuilder("| " + i + ": " + list.get(i).toString()+" ") );
        }
        bot = new StringBuilder();
        // get longest
        int maxLength = 0;
        for (StringBuilder sb : sbList){
            if (maxLength < sb.length()) maxLength = sb.length();
        }
        // The caller line also counts toward the box width, so a list of short items is never
        // narrower than the header line.
        if (maxLength <= caller.length()) maxLength = caller.length();

        // fill with spaces elements to get block
        int dif;
        for (StringBuilder sb : sbList){
            dif = maxLength - sb.length();
            for (i = 0; i < dif; i++) {
                sb.append(" ");
            }
            sb.append("|");
            sb.reverse().append(spacer).reverse();
        }

        dif = maxLength - caller.length();
        for (i = 0; i < dif; i++) {
            caller.append(" ");
        }
        caller.append("|");

        // build top, bottom && reverse line before
        for (i = 0; i < caller.length(); i++) {
            top.append("*");
            bot.append("*");
        }
        top.append(spacer).reverse();

        caller.reverse().append(spacer).reverse();

        bot.append(spacer).reverse();

        // print them all
        StringBuilder output = new StringBuilder();
        output.append(" \n").append(top.toString()).append("\n").append(caller.toString()).append("\n");
        for (StringBuilder sb : sbList){
            output.append(sb.toString()).append("\n");
        }
        output.append(bot.toString());

        System.out.println(output.toString());
    }

    /**
     * A call such as s("a", "b") prints two numbered rows. A single argument instead resolves to
     * s(Object).
     */
    public static void s(Object... objects){
        s(Arrays.asList(objects));
    }

    public static void setSpacer(String spacer){
        Print.spacer = spacer;
    }

    /**
     * Walks the stack and skips frames of Print and of classes whose names start with
     * java.lang.Thread. It remembers the first other class and returns the next class that differs
     * from it, which is the caller of whoever called Print. It returns null if no such frame
     * exists.
     */
    private static String getCallerCallerClassName() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        String callerClassName = null;
        for (int i=1; i<stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            if (!ste.getClassName().equals(Print.class.getName())&& ste.getClassName().indexOf("java.lang.Thread")!=0) {
                if (callerClassName==null) {
                    callerClassName = ste.getClassName();
                } else if (!callerClassName.equals(ste.getClassName())) {
                    return ste.getClassName();
                }
            }
        }
        return null;
    }

}
