/*
 * Logs in by giving the same password as the answer to each of the numPrompts prompts, whatever
 * the prompt text or echo flags say.
 */
package auth;

import com.trilead.ssh2.InteractiveCallback;

import java.util.Arrays;

/** Answers every keyboard-interactive prompt with the password. */
public final class PasswordPrompt implements InteractiveCallback {
    public String password;

    @Override
    public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
        String[] answers = new String[numPrompts];
        Arrays.fill(answers, password);
        return answers;
    }
}
