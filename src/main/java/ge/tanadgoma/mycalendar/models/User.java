package ge.tanadgoma.mycalendar.models;

// UNFINISHED: the sign-in issue completes this class.
public class User {
}
