package br.com.brametra.exceptions;

/**
 * Indica que a taxa limite foi excedida.
 * 
 */
public class RateLimitStatisException extends RuntimeException {

    /**
     * Fixed because exceptions are Serializable. This keeps the serialized form stable.
     */
    private static final long serialVersionUID = 3842620233386085852L;

}
