/*
 * Turns rows of a JDBC ResultSet into instances of an annotated class. getObjetos takes field
 * metadata from ParserClasseAnotada and maps the result set's column names. For each row it
 * creates an object and fills each field whose column is present, reading the value by the field's
 * EnumTiposDeCampo through getValorCampoBD and its typed helpers. Enum-backed fields are converted
 * through GetSetPorReflexao. Each ObjetoPersistente can be CRC-checked through BdUtil, and on
 * request the connection and result set are closed at the end. getSingleton hands out one shared
 * instance.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.conversor;

import br.gov.tordetra.bdembutido.entidade.ObjetoPersistente;
import br.gov.tordetra.bdembutido.excecao.ExcecaoConversorResultSetEmObjeto;
import br.gov.tordetra.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.GetSetPorReflexao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.MetaDadosCampoAnotado;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.ParserClasseAnotada;
import br.gov.tordetra.comum.bd.util.BdUtil;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ConversorResultSetEmObjetoDoDominio {
	
	/**
	 * Created on the first getSingleton call and reused afterwards; this is the class's only
	 * field.
	 */
	private static ConversorResultSetEmObjetoDoDominio singleton;
	
	private ConversorResultSetEmObjetoDoDominio(){
		
	}
	
	public static ConversorResultSetEmObjetoDoDominio getSingleton() {
		if (singleton == null) {
			singleton = new ConversorResultSetEmObjetoDoDominio();
		}
		return singleton;
	}

	/**
	 * Converte um result set em uma lista de objetos a partir da classe passada. 
	 * O resultset retornado pode conter um determinado numero de colunas, mas só serão exploradas as que forem necessarias para preencher objetos do tipo indicado.
	 * 
	 * @throws ExcecaoRegistroCorrompido 
	 */
	public <T> List<T> getObjetos(ResultSet resultSet, Class<T> t, boolean liberarConexao) throws ExcecaoRegistroCorrompido {
		// This overload always enables the integrity check, so every ObjetoPersistente row gets
		// its CRC verified.
		return getObjetos(resultSet, t, liberarConexao, true);
	}

	/**
	 * Consumes the result set from its current position to the end. An empty result set gives an
	 * empty list.
	 */
	public <T> List<T> getObjetos(ResultSet resultSet, Class<T> t, boolean liberarConexao, boolean verificarIntegridade) throws ExcecaoRegistroCorrompido {
		// 100 is only an initial capacity; the list still grows for larger results.
		List<T> listaObjeto = new ArrayList<T>(100); 
		Class<T> classeAnotada = t;
		try {
			
			ParserClasseAnotada parserClasse = new ParserClasseAnotada(classeAnotada);
			GetSetPorReflexao getSetClasseAnotada = new GetSetPorReflexao(classeAnotada);
			
			// Built once before the loop, because the columns are the same for every row.
			Map<String, Integer> mapNomeIndiceColunaResultSet = preencheMapNomeIndiceColunaResultSet(resultSet);
			
			// Each row needs a fresh instance from newInstance, so the class must have an
			// accessible no-argument constructor; otherwise the reflective exception is wrapped
			// below.
			while (resultSet.next()) {
				// nova instancia do objeto em cada linha
				Object objetoAnotado = classeAnotada.newInstance();
	
				List<MetaDadosCampoAnotado> lista = parserClasse.getMetaDadosClasse().getMetaDadosCampos();
				int tam = lista.size();
				for ( int i = 0; i < tam; i++) {// atribuição do resultado, só dos campos que o resultset traz
					// Both sides are upper-cased, so field id "nome" matches column "NOME". Fields
					// with no column in this query are skipped and keep their constructor values.
					if (mapNomeIndiceColunaResultSet.containsKey(lista.get(i).getIdCampo().toUpperCase())) {
						processarMetaDadosCampoAnotado(lista.get(i), resultSet, objetoAnotado, getSetClasseAnotada);
					}
				}
				// Only runs when the flag is set and the row object is an ObjetoPersistente; other
				// classes are never checked.
				if(verificarIntegridade && (objetoAnotado instanceof ObjetoPersistente)){
					BdUtil.verificarCRCDeObjetoPersistente((ObjetoPersistente)objetoAnotado);
				}
				listaObjeto.add((T)objetoAnotado);
			}
		} catch (ExcecaoRegistroCorrompido e){
			// Rethrown unchanged so that callers can tell a corrupted record apart from a
			// conversion failure.
			throw e;
		} catch (Exception e) {
			// All other failures, reflective or SQL, are wrapped with the converter message.
			throw new ExcecaoConversorResultSetEmObjeto(MensagensBDEmbutido.MSG_INT_ERRO_CONVERSOR_RESULTSET_EM_OBJETO, e);
		} finally {
			try {
				if(liberarConexao && resultSet!=null){
					// The connection is reached through the result set's statement, so it must be
					// fetched before resultSet.close().
					new ConnectionDelegator(resultSet.getStatement().getConnection()).close();
					resultSet.close();
				}
			} catch (SQLException e) {
				// A close failure is only logged at INFO, so the converted list is still returned.
				LoggerComponente.getLogger().log(Level.INFO, "Erro ao fechar conexão.", e);
			}
		}
		
		return listaObjeto;
	}

	/**
	 * Reads the column by the field's declared type. Non-enum values are set directly. Enum fields
	 * first read the raw stored value, then map it to a constant of the class obtained from
	 * getAtributoEnum().getDeclaringClass().
	 */
	private void processarMetaDadosCampoAnotado(MetaDadosCampoAnotado metaDadosCampo, ResultSet resultSet, Object objetoAnotado, GetSetPorReflexao getSetClasseAnotada) throws SQLException {
		// se não for enumerado
		if(metaDadosCampo.getAtributoEnum() == null){
			// obtem valor do banco e atribui ao campo sua respectiva propriedade anotada
			Object valor = getValorCampoBD(metaDadosCampo.getIdCampo(), metaDadosCampo.getTipoCampo(), resultSet);
			// A SQL NULL leaves the field at the value the new instance already had.
			if(valor != null){// se o valor no banco for null não atribuo nada
				getSetClasseAnotada.setValor(metaDadosCampo.getAtributo(), objetoAnotado, valor);
			}
		} else { // é enumerado
			// obtem valor do banco como se fosse uma string/ inteiro...
			Object valor = getValorCampoBD(metaDadosCampo.getIdCampo(), metaDadosCampo.getTipoCampo(), resultSet);
			// cria set direcionado a classe do atributo da entidade a ser preenchido
			GetSetPorReflexao getSetClasseEnum = new GetSetPorReflexao(metaDadosCampo.getAtributoEnum().getDeclaringClass());
			// The enum helper is built even when the value is null, but it is used only for a
			// non-null value.
			if(valor != null){// se o valor no banco for null não atribuo nada
				// converte o valor enumerado respectivo
				Object valorEnum = getSetClasseEnum.getValorEnum(valor);
				// atribui valor
				getSetClasseAnotada.setValor(metaDadosCampo.getAtributo(), objetoAnotado, valorEnum);
			}
		}		
	}

	/**
	 * Preenche mapa de nomes /indice das colunas
	 * @param resultSet
	 * @throws SQLException
	 */
	private Map<String, Integer> preencheMapNomeIndiceColunaResultSet(ResultSet resultSet) throws SQLException {

		Map<String, Integer> mapNomeIndiceColunaResultSet = new HashMap<String, Integer>();
		
		ResultSetMetaData metaData = resultSet.getMetaData();
		int tam = metaData.getColumnCount();
		// JDBC column indexes start at 1. Two columns whose names differ only in case share one
		// upper-cased key, and the later index wins.
		for (int i = 1; i <= tam; i++) 
			mapNomeIndiceColunaResultSet.put(metaData.getColumnName(i).toUpperCase(), i);
		return mapNomeIndiceColunaResultSet;
	}

	private Object getValorCampoBD(String nomeCampo, EnumTiposDeCampo tipoCampo, ResultSet resultSet) throws SQLException {
		// UNSIGNED, UNASSIGNED and TINYINT fall to the default branch and yield null, so such
		// fields are never filled.
		switch (tipoCampo) {
			case TIMESTAMP:
				return getValorCampoTimeStamp(nomeCampo, resultSet);
			case DATE:
				return getValorCampoDate(nomeCampo, resultSet);
			case TIME:
				return getValorCampoTime(nomeCampo, resultSet);
			case INTEGER:{
				return getValorCampoInteger(nomeCampo, resultSet);
			}
			case BIGINT: {
				return getValorCampoBigInt(nomeCampo, resultSet);
			}
			case DOUBLE:
				return getValorCampoDouble(nomeCampo, resultSet);
			case REAL:
				return getValorCampoReal(nomeCampo, resultSet);
			case BOOLEAN:
				return getValorCampoBoolean(nomeCampo, resultSet);
			case CHAR:
			case VARCHAR:
				// CHAR and VARCHAR share the plain string read.
				return resultSet.getString(nomeCampo);
			case DECIMAL:
				// getBigDecimal itself returns null for SQL NULL, so no wasNull check is needed.
				return resultSet.getBigDecimal(nomeCampo);
			case CLOB:
				return getValorCampoClob(nomeCampo, resultSet);
			case BLOB:
				return getValorCampoBlob(nomeCampo, resultSet);
			case SMALLINT:
				return getValorCampoSmallInt(nomeCampo, resultSet);
			default:
				break;
		}
		return null;
	}

	private Object getValorCampoBigInt(String nomeCampo, ResultSet resultSet) throws SQLException {
		// Primitive getters return 0 for SQL NULL, so wasNull separates a stored 0 from NULL. For
		// example, NULL gives null here, while 0 gives Long 0. The SmallInt, Real, Integer and
		// Double readers follow the same pattern.
		long resultadoLong = resultSet.getLong(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoLong;
	}

	private Object getValorCampoSmallInt(String nomeCampo, ResultSet resultSet) throws SQLException {
		short resultadoShort = resultSet.getShort(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoShort;
	}

	private Object getValorCampoReal(String nomeCampo, ResultSet resultSet) throws SQLException {
		float resultadoFloat = resultSet.getFloat(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoFloat;
	}

	private Object getValorCampoInteger(String nomeCampo, ResultSet resultSet) throws SQLException {
		int resultadoInt = resultSet.getInt(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoInt;
	}

	private Object getValorCampoDouble(String nomeCampo, ResultSet resultSet) throws SQLException {
		double resultadoDouble = resultSet.getDouble(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoDouble;
	}

	private Object getValorCampoBoolean(String nomeCampo, ResultSet resultSet) throws SQLException {
		// Here NULL would otherwise read as false.
		boolean resultadoBoolean = resultSet.getBoolean(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		return resultadoBoolean;
	}

	private Object getValorCampoTimeStamp(String nomeCampo, ResultSet resultSet) throws SQLException {
		/** de timestamp para util.Date*/
		Timestamp dataHorario = resultSet.getTimestamp(nomeCampo);
		if (dataHorario != null) {
			// The copy keeps only milliseconds, so a Timestamp with nanos 123456789 becomes a Date
			// at .123 seconds.
			return new Date(dataHorario.getTime());
		}
		return null;
	}

	private Object getValorCampoTime(String nomeCampo, ResultSet resultSet) throws SQLException {
		Time horarioBanco = resultSet.getTime(nomeCampo);
		if (horarioBanco != null) {
			// TIME values also become java.util.Date, carrying the instant from Time.getTime().
			return new Date(horarioBanco.getTime());
		}
		return null;
	}

	private Object getValorCampoDate(String nomeCampo, ResultSet resultSet) throws SQLException {		
		Date dataBanco = resultSet.getDate(nomeCampo);
		if (dataBanco != null) {
			// The copy gives callers a plain java.util.Date rather than the java.sql.Date
			// subclass.
			return new Date(dataBanco.getTime());
		}
		return null;
		
	}


	private Object getValorCampoBlob(String nomeCampo, ResultSet resultSet) throws SQLException {
		Blob resultadoBlob = resultSet.getBlob(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		// The Blob object is returned as is; its bytes are not read here.
		return resultadoBlob;
	}

	private Object getValorCampoClob(String nomeCampo, ResultSet resultSet) throws SQLException {
		Clob clob = resultSet.getClob(nomeCampo);
		if (resultSet.wasNull()) {
			return null;
		}
		if (clob != null) {
			// Clob positions start at 1, so this reads the whole content into a String.
			return clob.getSubString(1, (int) clob.length());
		}
		return null;
	}

}
