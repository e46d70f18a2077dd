package de.selnotec.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

/**
 * Iteriert über die, mit chunksize angegebene Anzahl , Unterknoten. Häufiger Anwendungsfall: 
 * 
 * <elementNodeName> 
 *    ... 
 *    ... 
 * </elementNodeName>
 * 
 * 
 * Für jedes elementNodeName wird ein Objekt vom Typ <E> erzeugen. Das Ergebnis der
 * Iteration ist die Liste der erzeugten Objekte.  Endet das End-Element endNodeName, 
 * so wird die Iteration beendet. 
 * 
 *
 * @param <E> - Typ der erzeugten Objekte aus der Liste
 */
public class XMLStreamIterator<E> implements Iterator<List<E>> {
	private final Unmarshaller unmarshaller;
	private final XMLStreamReader xmlStreamReader;
	private List<E> nextElement;
	private final Class<E> clazz;
	private final String elementNodeName;
	private final String endNodeName;
	private final int chunkSize;
	private boolean debug;
	private int nnodes = 0;
	/**
	 * True while nextElement holds a chunk fetched by hasNext that next has not yet returned.
	 */
	private boolean nextNodeHasbeenRead; 
	/**
	 * True when unmarshal left the reader on an event that the loop has not handled yet.
	 */
	private boolean standsOnNextEvent;

	
	private Consumer<List<E>> debugConsumer;

	
	/**
	 * The stream is read lazily and never closed here, so the caller owns it. chunksize must be
	 * above 0, or every chunk comes back empty and iteration stops at once.
	 */
	public XMLStreamIterator(InputStream in, Class<E> clazz, int chunksize, String elementNodeName, String endNodeName) throws XMLStreamException,
	JAXBException {

		this.clazz = clazz;
		this.chunkSize = chunksize;
		this.elementNodeName = elementNodeName;
		this.endNodeName = endNodeName;
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();

		// Merge adjacent character data
		xmlInputFactory.setProperty("javax.xml.stream.isCoalescing", true);  
		// Do not resolve external entities
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

		this.xmlStreamReader = xmlInputFactory.createXMLStreamReader(in);
		JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
		this.unmarshaller = jaxbContext.createUnmarshaller();

	}

	@Override
	public boolean hasNext()  {
		try {
			// Calling hasNext several times reads only one chunk.
			if(!nextNodeHasbeenRead) {
				nextElement = nextList();
				nextNodeHasbeenRead = true;
			}
			boolean nextListExists = nextElement != null && !nextElement.isEmpty();
			if(nextListExists == false && debug) {
				// Logged once per hasNext call that finds nothing, so it can print more than once.
				System.out.println(nnodes + "nodes have been unmarshalled");
			}
			return nextListExists;
		} catch (XMLStreamException |JAXBException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public List<E> next()  {
		try {
			// Without a prior hasNext, next reads the chunk itself. It returns null when the
			// reader is exhausted, instead of throwing NoSuchElementException.
			if(!nextNodeHasbeenRead) {
				nextElement = nextList();
			}
		} catch (XMLStreamException |JAXBException e) {
			throw new RuntimeException(e);
		}
        if(debug && debugConsumer != null) {
			debugConsumer.accept(nextElement);	
        }
		// Reset so the following hasNext reads a fresh chunk.
		nextNodeHasbeenRead = false;
		return nextElement;
	}
	
		  

	
	/**
	 * Collects up to chunkSize unmarshalled elementNodeName nodes. It stops early at the closing
	 * endNodeName or at end of stream, and returns null only if the reader had nothing left at
	 * entry. An empty list ends iteration in hasNext.
	 */
	private List<E> nextList() throws XMLStreamException, JAXBException {
		List<E> result = new ArrayList<>();
		int count = 0;
		if (!xmlStreamReader.hasNext()) {
			return null;
		} else {
			while (count < chunkSize) {
				int event = standsOnNextEvent ? xmlStreamReader.getEventType() : xmlStreamReader.next();
				standsOnNextEvent = false;

				if (event == XMLEvent.START_ELEMENT) {
					if (this.elementNodeName.equals(xmlStreamReader.getLocalName()))                                 	 {
						// unmarshal consumes the whole element, so its child START_ELEMENTs never
						// reach this loop; it leaves the reader on the following event.
						JAXBElement<E> elementNode = this.unmarshaller.unmarshal(xmlStreamReader, clazz);
						standsOnNextEvent = true;
						E element = elementNode.getValue();
						// Null values are dropped and do not count toward chunkSize.
						if(element != null) {
							result.add(element);  
							count++;
							nnodes++;
						} 
					}
				} else if (event == XMLEvent.END_ELEMENT) {
					if (this.endNodeName.equals(xmlStreamReader.getLocalName())) {
						// The partial chunk is returned. The following call goes on reading after
						// this end tag.
						return result;
					}
				} 
				// stop at the end of the stream
				if(!xmlStreamReader.hasNext()) {
					break;
				}
			}

		}
		return result;
	}

    /**
     * Bei debug kann pro Liste ein Konsumer ausgeführt werden. Das kann ein putStrLn sein aber auch seriallize auf dieser Liste
     * @param b
     */
    public void setDebug(boolean b)
    {
        this.debug = b; 
        
    }
    /**
     * Used only while debug is true. It gets every chunk that next returns.
     */
    public void setDebugFunction(Consumer<List<E>> consumer)
    {
    	this.debugConsumer = consumer;
    }
	
	
}
