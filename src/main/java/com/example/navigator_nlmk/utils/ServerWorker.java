/*
 * Wraps the app's HTTP calls to two server hosts: user lookup and registration, profile and
 * password updates, verification codes, news, likes and game scores. Each request fills a URL
 * template by swapping placeholders such as <userID> and <token>, then either sends a GET through
 * getServerResponse, which keeps only the first line of the reply, or POSTs a hand-built JSON
 * body. Every token comes from generateUserToken, which first asks the server for its date, so
 * each token-bearing call makes at least two requests. Instance methods share the userId, login
 * and password fields, while the static ones take what they need as arguments.
 */
package com.example.navigator_nlmk.utils;

import com.example.navigator_nlmk.model.GameRecordsTableItem;
import com.example.navigator_nlmk.model.NewsItem;
import com.example.navigator_nlmk.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class ServerWorker{
    // Both hosts can be pointed elsewhere (a server on this machine) by system properties.
    private final static String SERVER_URL = System.getProperty("server.url", "https://server.example/");
    private final static String SERVER_API_URL = System.getProperty("server.api.url", "https://api.server.example/");

    /**
     * Angle-bracket markers are literal text that callers replace with String.replace; only values
     * passed through encode, such as emails, are URL-escaped.
     */
    private final static String CHECK_URL = SERVER_URL + "dev/api/users?method=check&userID=<userID>&token=<token>";

    private final static String CHECK_EMAIL_URL = SERVER_URL + "dev/api/users?method=email&email=<email>";
    private final static String GET_USER_ID_URL = SERVER_URL + "dev/api/users?method=getid&email=<email>";
    private final static String GET_USER_INFO_URL = SERVER_API_URL + "users?method=getinfo&userID=<userID>&token=<token>";
    private final static String REPLACE_USER_INFO_URL = SERVER_API_URL + "users?method=replace&userID=<userID>&token=<token>";

    private final static String SEND_AND_GET_CODE_URL = SERVER_API_URL + "sendcode?email=<email>&token=<token>";
    private final static String METHOD_URL = SERVER_URL + "dev/api/users?method=";
    private final static String GET_SERVER_DATE_URL = SERVER_API_URL + "technical?method=date";
    /**
     * Passed to generateUserToken in place of a user's login and password for calls that are not
     * tied to the signed-in user's id, such as news, codes and game scores.
     */
    private final static String TECH_ACCOUNT_LOGIN = "TECH_ACCOUNT_LOGIN";
    private final static String TECH_ACCOUNT_PASSWORD = "TECH_ACCOUNT_PASSWORD";

    private final static String LIKES_URL = SERVER_URL + "dev/api/likes?method=";
    private final static String LIKES_ADD_URL = SERVER_URL + "dev/api/likes?method=add&userID=<userID>&newsID=<newsID>&token=<token>";
    private final static String LIKES_REMOVE_URL = SERVER_URL + "dev/api/likes?method=remove&userID=<userID>&newsID=<newsID>&token=<token>";
    private final static String LIKES_GET_URL = SERVER_URL + "dev/api/likes?method=get&userID=<userID>&token=<token>";

    private final static String GET_NEWS_COUNT_URL = SERVER_API_URL + "news?method=count&token=<token>";
    /**
     * getNewsList fills <range> as "1-last", asking for every item from the first on.
     */
    private final static String GET_NEWS_URL = SERVER_API_URL + "news?method=get&range=<range>&token=<token>";

    private final static String REGISTRATION_URL = SERVER_URL + "dev/api/users?method=register";

    //Game
    private final static String GAME_ADD_RECORD = SERVER_API_URL + "game?method=add&email=<email>&score=<score>&token=<token>";
    private final static String GAME_GET_RECORDS = SERVER_API_URL + "game?method=get&token=<token>";
    private final static String GAME_GET_USER_RECORD = SERVER_API_URL + "game?method=userscore&email=<email>&token=<token>";

    /**
     * disableHtmlEscaping keeps characters such as < > & = as they are inside JSON strings instead
     * of writing them as unicode escapes.
     */
    private final static Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private int countNewsApp;
    /**
     * Set only by getNewsCount from the server's reply.
     */
    private int countNewsServer;
    /**
     * User-scoped tokens are rebuilt from login and password on every request, so a change made
     * through setPassword applies to all later calls.
     */
    private String userId;
    private String login;
    private String password;


    public ServerWorker(String userId, String login, String password){
        this.countNewsApp = 0;
        this.userId = userId;
        this.login = login;
        this.password = password;
    }

    //Обработчик хранения паролей

    public void setPassword(String password){
        this.password = password;
    }
    //Обнова пароля на сервере
    public void replacePassword(String newPassword) throws Exception{
        // The token is built from the password currently stored in this object, so this call uses
        // the old password; later calls pick up the new one only once setPassword has stored it.
        String urlString = REPLACE_USER_INFO_URL
                .replace("<userID>", userId)
                .replace("<token>", generateUserToken(login, password));

        URL url = new URL(urlString);
        URLConnection urlConnection = url.openConnection();
        HttpURLConnection http = (HttpURLConnection) urlConnection;
        http.setRequestMethod("POST");
        http.setDoOutput(true);

        // GSON.toJson on a String yields a quoted, escaped JSON string, so quotes or backslashes
        // in the password cannot break the body.
        String json = "{\"password\":" + GSON.toJson(newPassword) + "}";

        byte[] out = json.getBytes(StandardCharsets.UTF_8);

        int length = out.length;

        // The length must be the UTF-8 byte count, not the character count: a Cyrillic letter
        // takes two bytes, so a three-letter Cyrillic password adds six bytes to the body.
        http.setFixedLengthStreamingMode(length);
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        http.connect();
        try(OutputStream os = http.getOutputStream()) {
            os.write(out);
        }

        // Reading the input stream waits for the reply; HttpURLConnection throws an IOException
        // here on an error status, which leaves through the declared throws Exception.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
            String result = reader.readLine();
            System.out.println("REPLACE_JSON_PASSWORD_RESPONSE: " + result);
        }
    }

    //Получить проверочный код с сервера
    public String sendAndGetCode(){
        // The stored login is used as the email address; the token is the technical-account one,
        // so no user password is needed.
        String urlString = SEND_AND_GET_CODE_URL
                .replace("<email>", encode(login))
                .replace("<token>", generateTechAccToken());
        System.out.println("SEND_AND_GET_CODE_PATH: " + urlString);
        String result = getServerResponse(urlString);
        return result;
    }

    public void updateNews(){
    }

    public List<NewsItem> getNewsList(){
        int firstNews = 1;
        String lastNews = "last";
        String urlString = GET_NEWS_URL
                .replace("<range>", firstNews + "-" + lastNews)
                .replace("<token>", generateTechAccToken());
        String result = getServerResponse(urlString);

        System.out.println("GET_NEWS_RESPONSE: " + result);

        Gson gson = new Gson();
        Type listOfNewsType = new TypeToken<List<NewsItem>>(){}.getType();
        // Gson maps each JSON array element to a NewsItem by field name.
        List<NewsItem> newsItemsList = gson.fromJson(result, listOfNewsType);
        System.out.println("NEWS_ITEMS:");
        for (int i = 0; i < newsItemsList.size(); i++) System.out.println(newsItemsList.get(i));
        return gson.fromJson(result, listOfNewsType);
    }

    public void getNewsCount(){
        String urlString = GET_NEWS_COUNT_URL
                .replace("<token>", generateTechAccToken());
        String result = getServerResponse(urlString);
        // Integer.parseInt throws NumberFormatException for any reply that is not a plain integer,
        // including null.
        countNewsServer = Integer.parseInt(result);
        System.out.println("NEWS_COUNT: " + countNewsServer);
    }

    //Game
    public void addGameRecord(int score){
        int playerScore;
        String str = getGameUserRecord();

        // Both of these replies are counted as "no record yet", so a first score is compared
        // against zero.
        if (str.equals("null") || str.equals("tuple index out of range")) playerScore = 0;
        else playerScore = Integer.parseInt(str);

        // Only a better score is sent: with a stored 120, a score of 150 is posted, while 100 or
        // 120 sends nothing.
        if (score > playerScore) {

            try {
                String urlString = GAME_ADD_RECORD
                        .replace("<email>", encode(login))
                        .replace("<score>", String.valueOf(score))
                        .replace("<token>", generateTechAccToken());
                System.out.println("GAME_ADD_PATH: " + urlString);
                System.out.println("LOGIN: " + login);
                String result = getServerResponse(urlString);
                System.out.println("GAME_ADD_RESPONSE: " + result);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private String getGameUserRecord(){
        String urlString = GAME_GET_USER_RECORD
            .replace("<email>", encode(login))
            .replace("<token>", generateTechAccToken());
        System.out.println("GAME_GET_USER_SCORE_PATH: " + urlString);
        System.out.println("LOGIN: " + login);
        String result = getServerResponse(urlString);
        System.out.println("GAME_GET_USER_SCORE_RESPONSE: " + result);
        return result;
    }

    public List<GameRecordsTableItem> getGameRecords(){
        String urlString = GAME_GET_RECORDS
            .replace("<token>", generateTechAccToken());
        System.out.println("GAME_GET_PATH: " + urlString);
        String result = getServerResponse(urlString);
        System.out.println("GAME_GET_RESPONSE");
        Gson gson = new Gson();
        Type listOfRecordsType = new TypeToken<List<GameRecordsTableItem>>(){}.getType();
        List<GameRecordsTableItem> recordItems = gson.fromJson(result, listOfRecordsType);
        System.out.println("RECORD_ITEMS" + gson.toJson(recordItems));
        // Sorts in descending order by comparing o2 to o1, so scores 40, 90, 65 come back as 90,
        // 65, 40.
        Collections.sort(recordItems, (o1, o2) -> Integer.compare(o2.getScore(), o1.getScore()));
        return recordItems;
    }

    //Likes
    public List<Integer> getLikesList(){
        List<Integer> likesList;
        // Strips the brackets and every "-1" before parsing, so a reply of "[-1]" leaves an empty
        // string and the method returns null rather than an empty list.
        String likesStr =  getLikes().replace("[", "").replace("]", "").replace("-1", "");
        if (likesStr.equals("")){
            return null;
        }
        likesList = new ArrayList<>();
        // Each pass drops the leading space and reads up to the next one. For "[-1 5 12]" the text
        // becomes " 5 12": the first pass reads 5 and leaves " 12", the second drops the space,
        // finds no more spaces and adds 12, giving [5, 12].
        while (likesStr.contains(" ")) {
            likesStr = likesStr.substring(1);
            if (likesStr.contains(" ")) {
                String nString = likesStr.substring(0, likesStr.indexOf(" "));
                likesList.add(Integer.parseInt(nString));
                likesStr = likesStr.substring(nString.length());
            } else likesList.add(Integer.parseInt(likesStr));
            System.out.println("LIKE_ADDED: " + likesList.get(likesList.size() - 1));
        }
        return likesList;
    }

    private String getLikes(){
        String urlString = LIKES_GET_URL.replace("<userID>", userId)
                .replace("<token>", generateUserToken(login, password));
        System.out.println("LIKES_GET_PATH: " + urlString);
        System.out.println("LOGIN: " + login);
        String result = getServerResponse(urlString);
        System.out.println("LIKES_GET: " + result);
        return result;
    }

    public boolean removeLike(int newsId){
        String urlString = LIKES_REMOVE_URL.replace("<userID>", userId)
                .replace("<newsID>", String.valueOf(newsId))
                .replace("<token>", generateUserToken(login, password));
        System.out.println("LIKES_REMOVED_PATH: " + urlString);
        System.out.println("LOGIN: " + login);
        String result = getServerResponse(urlString);
        System.out.println("LIKE_REMOVED: " + result);
        // The match is exact and case-sensitive; any other reply counts as failure.
        return result.equals("Ok");
    }

    public boolean addLike(int newsId){
        String urlString = LIKES_ADD_URL.replace("<userID>", userId)
                .replace("<newsID>", String.valueOf(newsId))
                .replace("<token>", generateUserToken(login, password));
        System.out.println("LIKES_ADDED_PATH: " + urlString);
        System.out.println("LOGIN:" + login);
        String result = getServerResponse(urlString);
        System.out.println("LIKE_ADDED: " + result);
        return result.equals("Ok");
    }

    //Методы проверки полей

    //Проверка существования пользователя по email
    public static boolean checkIsUserExistByEmail(String login){
        // No token is needed for this check; only the email is sent.
        String urlString = CHECK_EMAIL_URL.replace("<email>", encode(login));

        String result = getServerResponse(urlString);

        System.out.println("CHECK_PATH: " + urlString);
        System.out.println("IS_USER_EXIST_BY_EMAIL: " + getServerResponse(urlString));
        // True only for the exact reply "True".
        return result.equals("True");
    }

    //Проверка существования пользователя по паролю
    public static boolean checkIsUserExist(String login, String password){
        // A login the server cannot resolve to a numeric id returns false without making the token
        // request.
        String userId = getUserId(login);
        if (userId == null) return false;
        String urlString = CHECK_URL
                .replace("<userID>", userId)
                .replace("<token>", generateUserToken(login, password));
        String result = getServerResponse(urlString);
        System.out.println("CHECK_PATH: " + urlString);
        System.out.println("IS_USER_EXIST: " + result);
        return result.equals("True");
    }

    //Получить юзер айди
    public static String getUserId(String login){
        String urlString = GET_USER_ID_URL.replace("<email>", encode(login));
        String userId = getServerResponse(urlString);
        System.out.println("USER_ID: " + userId);

        try {
            // Used only to check the reply: "42" passes and is returned as text, while an error
            // message or a number beyond int range such as "99999999999" makes the method return
            // null.
            Integer.parseInt(userId);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return null;
        }
        return userId;
    }

    //Отправка данных на сервер после регистрации
    public void replaceJSON(String phone,
                                  String name,
                                  String lastname,
                                  String fathername,
                                  String birth,
                                  String town,
                                  String schooltype,
                                  String school,
                                  String course
    ) throws Exception  {

        String urlString = REPLACE_USER_INFO_URL
                .replace("<userID>", userId)
                .replace("<token>", generateUserToken(login, password));

        URL url = new URL(urlString);
        URLConnection urlConnection = url.openConnection();
        HttpURLConnection http = (HttpURLConnection) urlConnection;
        http.setRequestMethod("POST");
        http.setDoOutput(true);

        // String fields are quoted by GSON.toJson, but schooltype and course are inserted as they
        // stand, so callers pass numeric text such as "2" to keep the JSON valid.
        String json =
                "{" +
                        "\"email\":" + GSON.toJson(login) + "," +
                        "\"phone\":" + GSON.toJson(phone) + "," +
                        "\"name\":" + GSON.toJson(name) + "," +
                        "\"lastname\":" + GSON.toJson(lastname) + "," +
                        "\"fathername\":" + GSON.toJson(fathername) + "," +
                        "\"birth\":" + GSON.toJson(birth) + "," +
                        "\"town\":" + GSON.toJson(town) + "," +
                        "\"schooltype\":" + schooltype + "," +
                        "\"school\":" + GSON.toJson(school) + "," +
                        "\"course\":" + course + "," +
                        "\"password\":" + GSON.toJson(password) +
                        "}";

        byte[] out = json.getBytes(StandardCharsets.UTF_8);

        int length = out.length;

        http.setFixedLengthStreamingMode(length);
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        http.connect();
        try(OutputStream os = http.getOutputStream()) {
            os.write(out);
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
            String result = reader.readLine();
            System.out.println("REPLACE_JSON_RESPONSE: " + result);
        }
    }

    public UserInfo getUserInfo(){
        String urlString = GET_USER_INFO_URL
                .replace("<userID>", userId)
                .replace("<token>", generateUserToken(login, password));
        String result = getServerResponse(urlString);
        System.out.println("GET_USER_INFO: " + result);
        // Gson fills UserInfo by field name; a null reply makes fromJson return null.
        return new Gson().fromJson(result, UserInfo.class);
    }

    //Post на сервер формирование заявки с базовыми данными (Регистрация)
    public static void postJSON(String email, String password) throws Exception {
        // Registers with only email and password; every other profile field is sent as "none" or 0
        // and replaceJSON later overwrites them for this user.
        URL url = new URL(REGISTRATION_URL);
        URLConnection urlConnection = url.openConnection();
        HttpURLConnection http = (HttpURLConnection) urlConnection;
        http.setRequestMethod("POST");
        http.setDoOutput(true);

        String json =
                "{" +
                        "\"email\":" + GSON.toJson(email) + "," +
                        "\"phone\":\"none\"," +
                        "\"name\":\"none\"," +
                        "\"lastname\":\"none\"," +
                        "\"fathername\":\"none\"," +
                        "\"birth\":\"none\"," +
                        "\"town\":\"none\"," +
                        "\"schooltype\":0," +
                        "\"school\":\"none\"," +
                        "\"course\":0," +
                        "\"password\":" + GSON.toJson(password) +
                        "}";

        byte[] out = json.getBytes(StandardCharsets.UTF_8);

        int length = out.length;

        http.setFixedLengthStreamingMode(length);
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        http.connect();
        try(OutputStream os = http.getOutputStream()) {
            os.write(out);
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
            String result = reader.readLine();
            System.out.println("REGISTRATION_JSON: " + result);
        }
    }

    //Внутренние методы обработки времени и кодов

    //Email как значение параметра запроса
    private static String encode(String value) {
        try {
            // URLEncoder escapes characters that would break a query value, so "name+1@host"
            // becomes "name%2B1%40host"; UTF-8 is always supported, so the catch only wraps a
            // checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    //Генерация токена технического аккаунта
    private String generateTechAccToken(){
        // Same hashing as user tokens, with the fixed technical-account credentials.
        return generateUserToken(TECH_ACCOUNT_LOGIN, TECH_ACCOUNT_PASSWORD);
    }

    //Генерация токена юзера
    public static String generateUserToken(String login, String password){

        // Depends on the date reply holding a space: the text before the first space becomes the
        // date and the rest the time, and a reply without a space makes substring throw.
        String serverDate = getServerDate();
        final String CURRENT_DATE = serverDate.substring(0, serverDate.indexOf(' '));
        final String CURRENT_TIME = serverDate.substring(serverDate.indexOf(' ') + 1);
        //Значение строки токена
        String value = login + CURRENT_DATE + password + CURRENT_TIME;

        byte[] digest = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(value.getBytes());
            digest = md.digest();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }

        // Signum 1 reads the digest as a non-negative number, so the hex text never carries a
        // minus sign.
        BigInteger bigInt = new BigInteger(1, digest);
        StringBuilder md5Hex = new StringBuilder(bigInt.toString(16));

        // toString(16) drops leading zeros; an MD5 digest whose first byte is 0x0a prints as 31
        // hex digits and gets one "0" prefixed to reach 32.
        while (md5Hex.length() < 32){
            md5Hex.insert(0, "0");
        }

        System.out.println(CURRENT_DATE);
        System.out.println(CURRENT_TIME);
        System.out.println("TOKEN: " + md5Hex.toString());

        return md5Hex.toString();
    }

    //Вспомогательный метод для получения даты и времени с сервера
    public static String getServerDate(){
        // Tokens depend on this reply, so every generateUserToken call makes this request first.
        return getServerResponse(GET_SERVER_DATE_URL);
    }

    //Вспомогательный метод для get-запросов
    private static String getServerResponse(String urlString){
        // Stays null only when the URL is malformed; a failed connection or read throws instead.
        String result = null;
        URL url;
        try {
            url = new URL(urlString);

            // Only the first line is read; the caller sees nothing past the first line break.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
                result = br.readLine();
            } catch (IOException e) {
                // A failed request reaches the caller, whose catch shows the connection error.
                throw new UncheckedIOException(e);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getUserId() {
        return userId;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
