/*
 * Holds the user's company name; toString returns that name unchanged, including null when none
 * was given.
 */
package im.crisp.client.data;

/**
 * The user's company, set with Crisp.setUserCompany.
 */
public final class Company {

    private final String name;

    public Company(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
