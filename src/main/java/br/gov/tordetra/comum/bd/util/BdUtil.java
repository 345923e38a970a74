package br.gov.tordetra.comum.bd.util;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.entidade.ObjetoPersistente;
import br.gov.tordetra.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosBase;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;
import br.gov.tordetra.comum.util.UtilString;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class BdUtil {
	
	/**
	 * Util para banco de dados
	 */
	private BdUtil() {
		
	}
	
	/**
	 * 
	 * @param rsTabela 	Resulset contendo os nomes das tabelas
	 * @param nomeColuna Nome da coluna a ser retornada
	 * 
	 * @return	Lista de Strings com os nomes da coluna especificada
	 * 
	 * @throws ExcecaoBanco
	 */
	@SuppressWarnings("boxing")
	public static  List<String> resultSetToStringList(ResultSet rsTabela, String nomeColuna) throws ExcecaoBanco{
		// The capacity of 100 only presizes the list; more rows still fit.
		List<String> listaTabelas = new ArrayList<String>(100);
		try {
			while(rsTabela.next()){
				// Values are upper-cased. A NULL in the column makes getString return null, and
				// toUpperCase then throws NullPointerException.
				listaTabelas.add(rsTabela.getString(nomeColuna).toUpperCase()) ;				
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}
		return listaTabelas;
	}
	
	/**
	 * 
	 * @param rsTabela 	Resulset contendo os nomes das tabelas
	 * @param indiceColuna Indice da coluna a ser retornada
	 * 
	 * @return	Lista de Strings com os nomes da coluna especificada
	 * 
	 * @throws ExcecaoBanco
	 */
	@SuppressWarnings("boxing")
	public static  List<String> resultSetToStringList(ResultSet rsTabela, int indiceColuna) throws ExcecaoBanco{
		List<String> listaTabelas = new ArrayList<String>(100);
		try {
			while(rsTabela.next()){
				listaTabelas.add(rsTabela.getString(indiceColuna).toUpperCase()) ;				
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}
		return listaTabelas;
	}
	
	
	
	/**
	 * Executa a consulta na sessão, com os valores nos seus parâmetros, e fecha a sua conexão (fora de uma transação).
	 * 
	 * @return	Lista de Strings com a primeira coluna de cada linha
	 * 
	 * @throws ExcecaoBanco
	 */
	public static List<String> consultarStringList(ISessao sessao, String sql, String... valores) throws ExcecaoBanco {
		// The statement and then the connection are closed when this block ends. valores[0] binds
		// to the first placeholder, valores[1] to the second, and so on.
		try (Connection conexao = sessao.getConexao(); PreparedStatement ps = conexao.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setString(i + 1, valores[i]);
			}
			// The ResultSet is read completely into the list before the statement and connection
			// close.
			return resultSetToStringList(ps.executeQuery(), 1);
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}
	}

	/**
	 * Lê as colunas de uma tabela em DatabaseMetaData.getColumns.
	 * 
	 * @return	Parâmetros de cada coluna: nome, tipo, tamanho, escala, obrigatoriedade e auto incremento
	 * 
	 * @throws ExcecaoBanco
	 */
	public static List<ParametrosColuna> consultarColunas(ISessao sessao, String catalogo, String esquema, String nomeTabela) throws ExcecaoBanco {
		List<ParametrosColuna> colunas = new ArrayList<ParametrosColuna>();
		try (Connection conexao = sessao.getConexao();
				ResultSet rsColunas = conexao.getMetaData().getColumns(catalogo == null ? conexao.getCatalog() : catalogo, esquema, nomeTabela, null)) {
			while (rsColunas.next()) {
				ParametrosColuna coluna = new ParametrosColuna();
				coluna.setNomeColuna(rsColunas.getString("COLUMN_NAME"));
				coluna.setTipoDoCampo(getTipoDeCampo(rsColunas.getInt("DATA_TYPE")));
				// getLong returns 0 for SQL NULL, as DECIMAL_DIGITS is for non-numeric types.
				coluna.setTamanho(rsColunas.getLong("COLUMN_SIZE"));
				coluna.setEscala(rsColunas.getLong("DECIMAL_DIGITS"));
				// columnNullableUnknown counts as nullable; only columnNoNulls sets notNull.
				coluna.setNotNull(rsColunas.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
				// IS_AUTOINCREMENT may be "YES", "NO" or empty when unknown. Only "YES" counts.
				coluna.setAutoIncrement("YES".equals(rsColunas.getString("IS_AUTOINCREMENT")));
				colunas.add(coluna);
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}
		return colunas;
	}

	/**
	 * Maps a java.sql.Types code to a field type. Several codes share one result, such as FLOAT
	 * and DOUBLE to DOUBLE, and BIT to BOOLEAN. Unlisted codes give UNASSIGNED.
	 */
	private static EnumTiposDeCampo getTipoDeCampo(int tipoJdbc) {
		switch (tipoJdbc) {
			case Types.CHAR: return EnumTiposDeCampo.CHAR;
			case Types.VARCHAR: return EnumTiposDeCampo.VARCHAR;
			case Types.CLOB: case Types.LONGVARCHAR: return EnumTiposDeCampo.CLOB;
			case Types.INTEGER: return EnumTiposDeCampo.INTEGER;
			case Types.BIGINT: return EnumTiposDeCampo.BIGINT;
			case Types.SMALLINT: return EnumTiposDeCampo.SMALLINT;
			case Types.TINYINT: return EnumTiposDeCampo.TINYINT;
			case Types.REAL: return EnumTiposDeCampo.REAL;
			case Types.FLOAT: case Types.DOUBLE: return EnumTiposDeCampo.DOUBLE;
			case Types.DECIMAL: case Types.NUMERIC: return EnumTiposDeCampo.DECIMAL;
			case Types.BLOB: case Types.LONGVARBINARY: return EnumTiposDeCampo.BLOB;
			case Types.BOOLEAN: case Types.BIT: return EnumTiposDeCampo.BOOLEAN;
			case Types.DATE: return EnumTiposDeCampo.DATE;
			case Types.TIMESTAMP: return EnumTiposDeCampo.TIMESTAMP;
			case Types.TIME: return EnumTiposDeCampo.TIME;
			default: return EnumTiposDeCampo.UNASSIGNED;
		}
	}

	/**
	 * Percorre a lista, definindo o valor, o tipo e sua posição no PreparedStatement
	 * 
	 * @param ps				PreparedStatement
	 * @param provedor 			Provedor de parametros para ser um PreparedStatement
	 * 
	 * @throws SQLException
	 */
	public static void setarValoresDoPreparedStatement(PreparedStatement ps, IProvedorDeParametrosBase provedor) throws SQLException {
		List<ParametroPreparedStatement> parametrosPreparedStatement = provedor.getValoresParaUsarNoPreparedStatement();
			
		// A null list binds nothing.
		if(parametrosPreparedStatement != null){
			int tam = parametrosPreparedStatement.size();
			ParametroPreparedStatement parametro = null;
			for (int i = 0; i < tam; i++) {
				parametro = parametrosPreparedStatement.get(i);
				switch(parametro.getTipo()){
					// BIGINT and DECIMAL values must be Strings and are parsed here. Other types
					// must already hold the matching object, or the cast throws
					// ClassCastException. Bad or null text makes parseLong throw
					// NumberFormatException.
					case BIGINT: ps.setLong(parametro.getPosicao(), Long.parseLong((String)parametro.getValor())); break;
					case VARCHAR:ps.setString(parametro.getPosicao(), (String)parametro.getValor()); break;
					// The value must be a java.sql.Date, not a java.util.Date.
					case DATE:ps.setDate(parametro.getPosicao(), (Date)parametro.getValor()); break;
					// A null Boolean or Integer throws NullPointerException when unboxed.
					case BOOLEAN:ps.setBoolean(parametro.getPosicao(), (Boolean)parametro.getValor()); break;
					case INTEGER:ps.setInt(parametro.getPosicao(), (Integer)parametro.getValor()); break;
					case DECIMAL: ps.setBigDecimal(parametro.getPosicao(), UtilString.converteToBigDecimal((String)parametro.getValor())); break;
					case BLOB: break;
					case TIMESTAMP: break;
					default: break;
				}
			}
		}
	}

	/**
	 * Verifica se um Objeto Persitente esta corrompido
	 * @param registro
	 * @throws ExcecaoRegistroCorrompido
	 */
	public static void verificarCRCDeObjetoPersistente(ObjetoPersistente registro) throws ExcecaoRegistroCorrompido {		
		// Throws when the record's stored hash does not match its contents.
		if(!registro.isHashOk()){
			throw new ExcecaoRegistroCorrompido("As informações do banco de dados estão inconsistentes. Exclua a escrituração e importe-a novamente.");
		}
	}

	
	/**
	 * Fecha o set e também a conexão
	 * 
	 * @param resultSet
	 * @throws SQLException
	 */
	public static void fecharResultSetEConexao(ResultSet resultSet) throws SQLException{
		if(null != resultSet){
			// The connection is reached through the result set's statement, so it is fetched
			// before the result set is closed.
			ConnectionDelegator conn = new ConnectionDelegator(resultSet.getStatement().getConnection()); 
			conn.close();
			resultSet.close();	
		}
	}

}
