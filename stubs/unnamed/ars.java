/*
 * Stand-in for the job library's manager-creation exception (named ars in this code).
 */
package unnamed;

public class ars extends Exception {

    public ars(String message) {
        super(message);
    }
}
