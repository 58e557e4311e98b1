package com.example.navigator_nlmk.model;

/**
 * A saved account as DBCache stores it: the email and password it logs in with, and whether it is
 * the account that is logged in now.
 */
public class User {
    private int id;
    private String email;
    private String password;
    private boolean loggedIn;

    public User(int id, String email, String password, boolean loggedIn) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.loggedIn = loggedIn;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", loggedIn=" + loggedIn +
                '}';
    }
}
