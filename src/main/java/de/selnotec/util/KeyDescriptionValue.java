/*
 * Pairs a key of any type with a display description and an optional identifier. Equality, hashing
 * and ordering use only the key: Comparable keys directly, other keys by String.valueOf. The
 * description is never null and is what toString returns.
 */
package de.selnotec.util;

import java.io.Serializable;

public class KeyDescriptionValue<K> implements ValueObject<K>,Comparable<KeyDescriptionValue<K>>,Serializable{

	// --- Instanzvariablen ---
	private K key;
	private String description;
	private String identifier;
	
	
	public KeyDescriptionValue(K key){
		this(key,null);
	}
	public KeyDescriptionValue(K key, String desc){
		this(key,desc,null);
	}
	
	public KeyDescriptionValue(K key, String desc, String identifier){
		this.key=key;
		this.identifier=identifier;
		setDescription(desc);
	}
	

	// Richtet sich NUR nach den Schlüsseln
	public boolean equals(Object o) {
		// Two values with the same key but different descriptions or identifiers are equal.
		return o instanceof KeyDescriptionValue && compareTo((KeyDescriptionValue<K>) o)==0;
	}

	public int hashCode() {
		// This follows the two compareTo branches. A null key is not Comparable and hashes as the
		// string "null".
		return (key instanceof Comparable) ? key.hashCode() : String.valueOf(key).hashCode();
	}
	
	public int compareTo(KeyDescriptionValue<K> o) {
		// The branch is chosen by this object's key only. The other key is passed unchanged.
		if(key instanceof Comparable){
			return new CompareToHelper()
			.append(key,o.getKey())
			.toComparison();
		}
		else{
			// Keys that are not Comparable are compared by their string representations
			return new CompareToHelper()
			.append(String.valueOf(key),String.valueOf(o.getKey()))
			.toComparison();
		}
	}

	public K getKey(){ return key; }
	
	public void setDescription(String desc){
		// Null becomes the empty string, so toString and getDescription never return null.
		if(desc!=null) description=desc;
		else description="";
	}
	
	public String toString(){ return description; }
	public String getDescription(){ return description; }
	
	public String getIdentifier(){
		return identifier;
	}

}
