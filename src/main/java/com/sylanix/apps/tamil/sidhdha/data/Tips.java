package com.sylanix.apps.tamil.sidhdha.data;

/**
 * One tip: a line of data/tips.txt with its title and text.
 */
public class Tips {
    public String title;
    public String tip;

    public Tips(String title, String tip) {
        this.title = title;
        this.tip = tip;
    }
}
