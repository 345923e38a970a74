package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.dao.generico.DaoGenericoAbstrato;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;

import com.google.inject.Inject;

/** DAO de um chamador, que herda de DaoGenericoAbstrato. */
public class PessoaDao extends DaoGenericoAbstrato<Pessoa> {

    @Inject
    public PessoaDao(IExecutorSql executorSql) {
        super(executorSql);
    }
}
