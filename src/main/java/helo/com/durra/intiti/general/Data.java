package helo.com.durra.intiti.general;

/**
 * The data object of this answer. The app reads nothing from it.
 */
public class Data {

}
