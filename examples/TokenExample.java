/*
 * Command-line caller of TokenAuthentication that prints a freshly generated token when given no
 * arguments. Otherwise it verifies the first argument against an optional millisecond timeout and
 * prints either valid or the error code and description, exiting with status 1 on failure.
 */
import com.telrinex.secure.token.authenticator.TokenAuthentication;
import com.telrinex.secure.token.exception.HandshakeException;

/**
 * This is the example caller: with no arguments it prints a new token, with a token and an optional timeout in
 * milliseconds it verifies that token.
 *
 */
public class TokenExample {

    /**
     * Prints a new token, or verifies the given one and prints valid or its error.
     *
     * @param args nothing, or a token and an optional timeout in milliseconds (default 0, no limit)
     * @throws HandshakeException if a token could not be generated
     */
    public static void main(String[] args) throws HandshakeException {
        if (0 == args.length) {
            System.out.println(TokenAuthentication.generateToken());
            return;
        }
        // A missing second argument gives timeout 0, which the usage treats as no limit; a
        // non-numeric one throws NumberFormatException before verification starts.
        long timeout = (args.length > 1) ? Long.parseLong(args[1]) : 0;
        try {
            TokenAuthentication.verifyToken(args[0], timeout);
            System.out.println("valid");
        } catch (HandshakeException e) {
            System.out.println(e.getErrorCode() + ": " + e.getDescription());
            System.exit(1);
        }
    }

}
