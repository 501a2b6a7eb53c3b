/*
 * Holds one client action from a response: its sequence, type, target and content. Actions are
 * ordered only by sequence, so a list of them can be sorted.
 */
package response;

/**
 * POJO for client actions
 * <br>INTERNAL use only
 *
 *
 */
final public class ClientAction implements Comparable {

	private Integer sequence;

	private String
		type,
		target,
		content;
	
	public final void setSequence(final Integer v) {sequence=v;};
	
	public final String getType() {return type;}
	public final void setType(final String v) {type=v;};
	
	public final String getTarget() {return target;}
	public final void setTarget(final String v) {target=v;};
	
	public final String getContent() {return content;}
	public final void setContent(final String v) {content=v;};

	public final int compareTo(final Object o) {
		final ClientAction ca = (ClientAction)o;
		
		// Returns 0 when both sequences are the same object, including both null, or hold equal
		// values. Otherwise 2 against 5 gives -1. A null on one side only throws
		// NullPointerException.
		if( sequence == ca.sequence || sequence.intValue() == ca.sequence.intValue() ) return 0;
		else
		if( sequence.intValue() > ca.sequence.intValue() ) return 1;
		else
		return -1;
	}
}
