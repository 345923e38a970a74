package br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml;

import br.gov.tordetra.bdembutido.excecao.ExcecaoLerXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query.QueriesXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query.QueryXml;
import br.gov.tordetra.comum.util.UtilResources;
import br.gov.tordetra.comum.xml.LerXML;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Esta classe faz o parser do XML e põe os seus dados em um HashMap para serem usados na geracao dos sql
 */
public class ParserXml {
	
	private QueriesXml queries = new QueriesXml();
	private Document dom;
	
	/**
	 * Reading and parsing happen in the constructor. Any failure to open or parse the file is
	 * rethrown as ExcecaoLerXml.
	 */
	public ParserXml(String caminho)
	{
		queries.setQueries(new HashMap<String, QueryXml>());
		parseXmlFile(caminho);
		parseDocument();
	}
	
	
	public QueriesXml getQueries() {
		return queries;
	}

	//parse the xml file and get the dom object
	private void parseXmlFile(String caminho){
		try {
			InputStream isArquivo = UtilResources.getInputStream(caminho);
			
			dom = LerXML.obterUnicaInstancia().getDOM(isArquivo, true);

		}catch(Exception e) {
			throw new ExcecaoLerXml(e);
		}
	}

	private void parseDocument(){
		//get the root element
		Element docEle = dom.getDocumentElement();

		// Ler as queries do xml
		NodeList nl = docEle.getElementsByTagName("query");
		if(nl != null && nl.getLength() > 0) {
			// getElementsByTagName finds query elements at any depth below the root.
			for(int i = 0 ; i < nl.getLength();i++) {

				//get the query element
				Element el = (Element)nl.item(i); 
				
				// Queries are keyed by their id attribute, so a repeated id keeps the last query
				// read.
				QueryXml query = getQueryXml(el);

				//add it to list
				queries.getQueries().put(query.getId(), query);
			}
		}
		
		// The separators are attributes of the root element. When one is absent, the defaults "$",
		// "#" and ":" are used.
		queries.setSeparadorParametro(getTextValue(docEle,"separadorParametro"));
		
		// getAttribute devolve "" quando o atributo nao existe
		if (queries.getSeparadorParametro() == null || queries.getSeparadorParametro().isEmpty())
			queries.setSeparadorParametro("$");
		
		queries.setSeparadorPreparedStatement(getTextValue(docEle,"separadorPreparedStatement"));
		
		if (queries.getSeparadorPreparedStatement() == null || queries.getSeparadorPreparedStatement().isEmpty())
			queries.setSeparadorPreparedStatement("#");
		
		queries.setSeparadorTipoPreparedStatement(getTextValue(docEle,"separadorTipoPreparedStatement"));
		
		if (queries.getSeparadorTipoPreparedStatement() == null || queries.getSeparadorTipoPreparedStatement().isEmpty())
			queries.setSeparadorTipoPreparedStatement(":");
	}
	
	private QueryXml getQueryXml(Element e) {
		String id = getTextValue(e,"id");
		// Boolean.parseBoolean gives false for an absent attribute or any text other than "true"
		// in any case.
		Boolean ps =  getBooleanValue(e,"usarPreparedStatement");
		String stmt = getTextValue(e,"query");
		return new QueryXml(id, ps, stmt);
	}
	
	/**
	 * getAttribute returns "" rather than null when the attribute is absent.
	 */
	private String getTextValue(Element ele, String name) {
		return ele.getAttribute(name);
	}

	private boolean getBooleanValue(Element ele, String name) {
		return Boolean.parseBoolean(getTextValue(ele,name));
	}
}
