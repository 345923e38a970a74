package br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query.QueriesXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query.QueryXml;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class GeradorSqlDoXml implements IGeradorSqlDoXml {

	private QueriesXml queries;
	private String sepPar;
	private String sepPrep;
	private String sepTipoPrep;
	private HashMap<String, String> cache;
	private boolean usaCache;
	
	/*
	 * Na montagem dos sql fica assim:
	 * 
	 * Se tiver um parametro, traz o valor
	 * Se tiver uma PS, traz '?' (se a query usar prepared statement) ou o valor do parametro (se nao usar)
	 */
	
	@Inject
	public GeradorSqlDoXml(@Nullable @Named("CaminhoXmlQueries")String caminhoArquivoXmlComQueries) {		
		// With a null or blank path no XML is read, and queries and the separators stay unset.
		if (caminhoArquivoXmlComQueries != null && !caminhoArquivoXmlComQueries.trim().equals("")) {
			queries = new ParserXml(caminhoArquivoXmlComQueries).getQueries(); 
			// Each separator is wrapped in \Q...\E so String.split matches it as literal text.
			// Without that, the default "$" would act as a regex end anchor.
			sepPar = "\\Q" + queries.getSeparadorParametro() + "\\E";
			sepPrep = "\\Q" + queries.getSeparadorPreparedStatement() + "\\E";
			sepTipoPrep = "\\Q" + queries.getSeparadorTipoPreparedStatement() + "\\E";			
		}
	}

	/*
	 * Se a query usar prepared statement, utilize as funcoes do provedor de parametros
	 * que produzem as listas de parametros chamadas "getValoresParaUsarNoPreparedStatement"
	 */
	@Override
	public String getSqlDoXml(String identificadorQuery, IProvedorDeParametrosDoXml provedorParametrosXml) {
		QueryXml q = queries.getQueries().get(identificadorQuery);
		return getSqlDoXmlParametrizado(q, provedorParametrosXml);
	}	

	/*
	 * Trechos entre separadores de parametro sao trocados pelo valor do parametro.
	 * Trechos entre separadores de prepared statement (identificador, separador de tipo e tipo)
	 * sao trocados por '?' ou pelo valor do parametro.
	 */
	private String getSqlDoXmlParametrizado(QueryXml query, IProvedorDeParametrosDoXml parametros) {

		if (parametros == null) {
			parametros = new ProvedorDeParametrosDoXml();
		}
		
		// Set this flag first, because the cache key and the marker replacement both read it back
		// from the provider.
		parametros.setGerarSqlPreparado(query.isUsarPreparedStatement());
		
		String chave = null;

		// The cache key is the query id plus the parameter values. Equal ids with equal values
		// return the stored SQL without rebuilding it.
		if (usaCache) {
			chave = gerarChave(query, parametros);
			String queryStr = cache.get(chave);
			if (queryStr != null)
				return queryStr;
		}
		
		// Para substituir os parametros
		StringBuilder queryParametrizada = new StringBuilder();
		String queryOriginal = query.getQuery();

		// Splitting on the parameter separator leaves plain SQL at even indexes and parameter ids
		// at odd ones. For example, "a $x$ b" gives ["a ", "x", " b"], and "$x$ b" gives ["", "x",
		// " b"].
		String[] parts = queryOriginal.split(sepPar);
				
		for(int i = 1; i < parts.length; i += 2) {
			// String.valueOf writes a missing parameter as the text "null".
			parts[i] = String.valueOf(parametros.getValorParametro(parts[i]));
		}
		
		for(String part : parts) {
			queryParametrizada.append(part);
		}

		// Para substituir a prepared statement pelo ? ou valor conforme o parametro
		parts = queryParametrizada.toString().split(sepPrep);
		
		// This call rewrites parts in place, and the join below depends on those changes.
		montarParametrosPreparedStatement(parametros, queryOriginal, parts);
		
		queryParametrizada = new StringBuilder();
		
		for(String part : parts) {
			queryParametrizada.append(part);
		}
		
		if (usaCache)
			cache.put(chave, queryParametrizada.toString());
		
		return queryParametrizada.toString();
	}

	private void montarParametrosPreparedStatement(IProvedorDeParametrosDoXml parametros, String queryOriginal, String[] parts) {
		//Primeiro parametro da prepared statement e 1
		int posicaoPs = 1;
	    
		List<ParametroPreparedStatement> parametrosPs = new ArrayList<ParametroPreparedStatement>();

	    //Substituir a preparedstatement vazia pelo valor em si ou um ?
	    for(int i = 1; i < parts.length; i += 2) {
	    	// Each marker holds "id<type separator>type", for example "#id:TIPO#" with the
	    	// defaults. psParts[1] must be an EnumTiposDeCampo constant name, or valueOf throws
	    	// IllegalArgumentException.
	    	String[] psParts = parts[i].split(sepTipoPrep);
	    	//Se for para gerar prepared statement
	    	if (parametros.isGerarSqlPreparado()) {
	    		//Cria um ParametroPS e o adiciona na lista de parametros
	    		EnumTiposDeCampo tipo = EnumTiposDeCampo.valueOf(psParts[1]);
	    		ParametroPreparedStatement par = new ParametroPreparedStatement(tipo, posicaoPs);
	    		par.setValor(parametros.getValorParametro(psParts[0]));
	    		parametrosPs.add(par);
	    		// Positions start at 1, the JDBC parameter index, and follow the order in which
	    		// the markers appear in the SQL.
	    		posicaoPs++;
	    		parts[i] = "?";
	    	//Se nao for para gerar sql com prepared statement, so substitui o ? pelo valor em si
	    	} else {
	    		//Pega o valor do parametro p e coloca no lugar da prepared statement vazia
	    		parts[i] =  String.valueOf(parametros.getValorParametro(psParts[0]));
	    	}
	    }
		
		// The list is replaced on every call and is empty when the SQL is not prepared.
		parametros.setValoresParaUsarNoPreparedStatement(parametrosPs);
	}

	//Gera a chave do cache usando os parametros
	private String gerarChave(QueryXml query, IProvedorDeParametrosDoXml parametros) {

		boolean isGerarSqlPreparado = parametros.isGerarSqlPreparado(); 
		
		// The key is the query id followed by "_" and a value for each parameter.
		StringBuilder chave = new StringBuilder(query.getId());
		
		String queryOriginal = query.getQuery();
				
		String[] parts = queryOriginal.split(sepPar);
		
		int i =1;
		
		if (queryOriginal.startsWith(queries.getSeparadorParametro()))
			i = 0;
		
		//Acrescentar os valores dos parametros na chave
		for(; i < parts.length; i += 2) {
			chave.append("_");
			chave.append(parametros.getValorParametro(parts[i]));
		}
		
		if (!parametros.isGerarSqlPreparado())
			return chave.toString();

		parts = queryOriginal.toString().split(sepPrep);
		
		//Contemplar query que comeca com o separador
		i = 1;
		
		if (queryOriginal.startsWith(queries.getSeparadorPreparedStatement()))
			i = 0;

	    //Acrescentar na chave o ? ou o valor de cada prepared statement
	    for(; i < parts.length; i += 2) {
	    	chave.append("_");
	    	// For prepared SQL the values are bound later, so each marker adds only "?" to the
	    	// key.
	    	chave.append(isGerarSqlPreparado ? "?" : parametros.getValorParametro(parts[i]));
	    }	    
		
	    return chave.toString();
	}
}
