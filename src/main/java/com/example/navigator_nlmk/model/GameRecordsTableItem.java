/*
 * Holds one records-table entry (numeric id, email, score) with getters, setters and a masked form
 * of the email for display.
 */
package com.example.navigator_nlmk.model;

public class GameRecordsTableItem {
    private int id;
    private String email;
    private int score;

    public GameRecordsTableItem(int id, String email, int score) {
        this.id = id;
        this.email = email;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public int getScore() {
        return score;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShortEmail() {
        if(email.contains("@")) {
            return email.substring(0, Math.min(3, email.indexOf("@"))) + "***" + email.substring(email.indexOf("@"));
        } else {
            return email;
        }
    }

    @Override
    public String toString() {
        return "GameRecordsTableItem{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", score=" + score +
                '}';
    }
}
