package nl.nordetix.config;

/**
 * A value that is written to a config as one String.
 */
public interface StringSerializable {

	public String serialize();

}
