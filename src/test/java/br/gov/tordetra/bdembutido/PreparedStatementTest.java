/*
 * Builds one Derby database with an empty PESSOA table, then drives three prepared statements from
 * the fachada's factory. The first is built from a CRUD INSERT on an annotated object, the second
 * from plain SQL, and the third from an XML query. Each one is executed and closed, and the XML
 * statement's rows are converted back into Pessoa objects.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.FabricaPreparedStatement;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.IPreparedStatement;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.FabricaProvParameObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.ProvedorDeParametrosDoXml;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J12 no Derby: prepared statements da fábrica da fachada. */
class PreparedStatementTest {

    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("ps"));
        Bancos.criarTabelaPessoa(fachada);
    }

    @Test
    void montaExecutaConverteEFecha() throws Exception {
        FabricaPreparedStatement fabrica = fachada.getFabricaPreparedStatement();
        // The INSERT is derived from the annotated object, so Ana, 30, FEMININO is stored without
        // any SQL text being written.
        IPreparedStatement insercao = fabrica.montarPreparedStatement(EnumTiposDeComandosCrud.INSERT,
                FabricaProvParameObjAnotado.getSingleton().getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(new Pessoa("Ana", 30, Sexo.FEMININO)));
        insercao.executarComando();
        insercao.fecharPreparedStatement();

        IPreparedStatement sql = fabrica.montarPreparedStatement("INSERT INTO PESSOA (NOME, IDADE) VALUES (?, ?)");
        PreparedStatement jdbc = sql.getPreparedStatementDoJDBC();
        // The same statement is reused: its two parameters are rebound before each run, inserting
        // P1 aged 41 and P2 aged 42.
        for (int i = 1; i <= 2; i++) {
            jdbc.setString(1, "P" + i);
            jdbc.setInt(2, 40 + i);
            sql.executarComando();
        }
        // The connection is captured before closing, because the point is that closing the
        // statement also closes its connection.
        Connection conexao = jdbc.getConnection();
        sql.fecharPreparedStatement();
        assertTrue(conexao.isClosed());

        ProvedorDeParametrosDoXml parametros = new ProvedorDeParametrosDoXml();
        parametros.adicionarParametro("tabela", "PESSOA");
        // Only tabela is supplied, so the age condition stays as parameter 1 and is bound directly
        // on the JDBC statement.
        IPreparedStatement doXml = fabrica.montarPreparedStatementConsultaXml("pessoasDesdeIdade", parametros);
        doXml.getPreparedStatementDoJDBC().setInt(1, 35);
        // Age 35 or more keeps P1 (41) and P2 (42) but not Ana (30). The empty Pessoa only tells
        // the conversion which class to build.
        assertEquals("[P1, P2]", doXml.executarComandoComConversaoEmObjetosDominio(new Pessoa()).toString());
        doXml.fecharPreparedStatement();
    }
}
