package br.gov.tordetra.comum.bd.util;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.entidade.ObjetoPersistente;
import br.gov.tordetra.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosBase;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;
import br.gov.tordetra.comum.util.UtilString;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
		List<String> listaTabelas = new ArrayList<String>(100);
		try {
			while(rsTabela.next()){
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
	 * Percorre a lista, definindo o valor, o tipo e sua posição no PreparedStatement
	 * 
	 * @param ps				PreparedStatement
	 * @param provedor 			Provedor de parametros para ser um PreparedStatement
	 * 
	 * @throws SQLException
	 */
	public static void setarValoresDoPreparedStatement(PreparedStatement ps, IProvedorDeParametrosBase provedor) throws SQLException {
		List<ParametroPreparedStatement> parametrosPreparedStatement = provedor.getValoresParaUsarNoPreparedStatement();
			
		if(parametrosPreparedStatement != null){
			int tam = parametrosPreparedStatement.size();
			ParametroPreparedStatement parametro = null;
			for (int i = 0; i < tam; i++) {
				parametro = parametrosPreparedStatement.get(i);
				switch(parametro.getTipo()){
					case BIGINT: ps.setLong(parametro.getPosicao(), Long.parseLong((String)parametro.getValor())); break;
					case VARCHAR:ps.setString(parametro.getPosicao(), (String)parametro.getValor()); break;
					case DATE:ps.setDate(parametro.getPosicao(), (Date)parametro.getValor()); break;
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
			ConnectionDelegator conn = new ConnectionDelegator(resultSet.getStatement().getConnection()); 
			conn.close();
			resultSet.close();	
		}
	}

}
