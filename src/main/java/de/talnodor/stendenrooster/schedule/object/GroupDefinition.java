package de.talnodor.stendenrooster.schedule.object;

/**
 * Name and code of a group, for lists; sorts and shows by name.
 */
public class GroupDefinition implements Comparable<GroupDefinition> {
	private String name;
	private String code;

	public GroupDefinition(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int compareTo(GroupDefinition other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
