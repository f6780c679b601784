package com.jalrivo.free_cprogramming.utilities;

/**
 * Ids, keys and method names sent to the REST endpoint, and its address. The address is a setting: the
 * system property "rest.url" when set, else the production endpoint.
 */
public class CommonUtilities {
    public static final String REST_URL = System.getProperty("rest.url", "https://www.api-host.example/webservices/rest.php?");
    public static final String MY_APP_ID = "7";
    public static final String API_KEY = "free_cprogramming";
    public static final String Branch_ID = "1";
    public static final String GET_TOPIC = "getAllTopics";
    public static final String METHOD_GET_SEARCHED_kEYWORD = "getSearchedKeywords";
    public static final String NOTES_METHOD_GET_Search2 = "searchTopics";
    public static final String GET_TOPIC_DETAIL = "getTopicDetail";
    public static final String GET_QUIZ = "getQuizQuestions";
}
