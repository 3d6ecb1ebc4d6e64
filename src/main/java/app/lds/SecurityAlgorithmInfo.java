/*
 * Holds a method name, a bit string and a length as given; saiLength is stored separately and is
 * not derived from saiBitString.
 */
package app.lds;

public final class SecurityAlgorithmInfo {
    private String method;
    private String saiBitString;
    private Integer saiLength;

    public final void setMethod(String arg){
        this.method = arg;
    }
    public final void setSaiBitString(String arg){
        this.saiBitString = arg;
    }
    public final void setSaiLength(Integer arg){
        this.saiLength = arg;
    }
    public final String getMethod() {
        return method;
    }
    public final Integer getSaiLength() {
        return saiLength;
    }
}
