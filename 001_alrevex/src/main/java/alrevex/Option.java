package alrevex;

import java.util.Vector;

/**
 * One command-line option as getopt found it, and the getopt-style parser itself.
 */
public class Option {
    /** The option character; 0 for an unknown long option. */
    public int opt;
    /** The option's value, null for an option without one. */
    public String value;
    /** The name when the option was given as --name, else null. */
    public String longName;

    /**
     * Parses args up to "--" or the first argument that is not an option. Short options come from
     * shortOpts, where a following ':' means the option takes a value ("-t5" or "-t 5"); options
     * without a value may be grouped ("-IH"). Long options ("--name=value" or "--name value") come
     * from longOpts entries String[]{name, short character, "1" with value | "0" without}.
     *
     * @return {Integer index of the first non-option argument, Vector of Option}. An unknown
     *         option is returned with its character (0 for an unknown long name) for the caller to
     *         reject. null when a value is missing, or is given to a long option without one.
     */
    public Object[] getopt(String[] args, Object[] longOpts, String shortOpts) {
        Vector vec = new Vector();
        int i = 0;
        for (; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--")) {
                i++;
                break;
            }
            if (!a.startsWith("-") || a.length() < 2) break;
            if (a.startsWith("--")) {
                Option op = new Option();
                int eq = a.indexOf('=');
                op.longName = a.substring(2, eq < 0 ? a.length() : eq);
                String[] lo = null;
                for (int k = 0; k < longOpts.length && lo == null; k++) {
                    if (((String[]) longOpts[k])[0].equals(op.longName)) lo = (String[]) longOpts[k];
                }
                if (lo != null) {
                    op.opt = lo[1].charAt(0);
                    if (lo[2].equals("1")) {
                        if (eq >= 0) op.value = a.substring(eq + 1);
                        else if (i + 1 < args.length) op.value = args[++i];
                        else return null;
                    } else if (eq >= 0) return null;
                }
                vec.add(op);
                continue;
            }
            for (int k = 1; k < a.length(); k++) {
                Option op = new Option();
                op.opt = a.charAt(k);
                vec.add(op);
                if (hasvalue(a.charAt(k), shortOpts)) {
                    if (k + 1 < a.length()) op.value = a.substring(k + 1);
                    else if (i + 1 < args.length) op.value = args[++i];
                    else return null;
                    break;
                }
            }
        }
        return new Object[] {Integer.valueOf(i), vec};
    }

    private static boolean hasvalue(char c, String shortOpts) {
        int ind = c == ':' ? -1 : shortOpts.indexOf(c);
        return ind >= 0 && ind + 1 < shortOpts.length() && shortOpts.charAt(ind + 1) == ':';
    }
}
